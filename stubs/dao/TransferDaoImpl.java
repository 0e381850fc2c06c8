// Stand-in for the cloud SDK: the Room implementation of TransferDao.
package dao;

import androidx.room.RoomDatabase;

public final class TransferDaoImpl implements TransferDao {
    private final RoomDatabase database;

    public TransferDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
