// Stand-in for the cloud SDK: the Room implementation of SliceDao.
package dao;

import androidx.room.RoomDatabase;

public final class SliceDaoImpl implements SliceDao {
    private final RoomDatabase database;

    public SliceDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
