// Stand-in for the cloud SDK: the Room implementation of FileDao.
package dao;

import androidx.room.RoomDatabase;

public final class FileDaoImpl implements FileDao {
    private final RoomDatabase database;

    public FileDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
