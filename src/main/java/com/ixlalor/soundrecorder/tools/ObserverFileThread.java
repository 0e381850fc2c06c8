/*
 * Runs on its own thread to reconcile the media store with the recording folder. It queries
 * external audio entries whose path starts with Recorder.DEFAULT_RECORD_FILE_PATH. For each entry
 * whose file is missing or hidden, it removes the media entry and that id's mark points; otherwise
 * it reports the id as present. The listener gets start first, then delete or notify for each
 * entry, then onFinish with whether anything was removed. setMarkPointDao must be called before
 * start, because a missing file leads to a call on the DAO.
 */
package com.ixlalor.soundrecorder.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixlalor.soundrecorder.Recorder;
import com.ixlalor.soundrecorder.databases.MarkPointDao;

import java.io.File;

public class ObserverFileThread extends Thread {

    private final static Uri RECORD_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * volatile so that a cancel set from another thread is seen by the loop on this thread.
     */
    private volatile boolean iscancel = false;
    private Context mContext;
    private OnObserverListener mOnObserverListener;
    private MarkPointDao markPointDao;
    private static final String TAG = "ObserverFileThread";

    public ObserverFileThread(Context context, OnObserverListener onObserverListener) {
        mContext = context;
        mOnObserverListener = onObserverListener;
    }

    public void setMarkPointDao(MarkPointDao markPointDao) {
        this.markPointDao = markPointDao;
    }

    @Override
    public void run() {
        if (mOnObserverListener != null) {
            mOnObserverListener.start();
        }

        String[] PROJECTION = new String[] {
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID
        };

        // LIKE with a trailing % matches every path that begins with the folder prefix.
        Cursor mCursor = mContext.getContentResolver().query(RECORD_URI, PROJECTION,
                MediaStore.Audio.Media.DATA + " like ?", 
                new String[] {Recorder.DEFAULT_RECORD_FILE_PATH + "%"}, null);
        boolean isDelete = false;
        if (mCursor != null) {
            // Cancelling stops the loop before the next row; rows already handled stay deleted.
            while (mCursor.moveToNext() && !iscancel) {
                String path = mCursor.getString(0);
                long id = mCursor.getLong(1);
                File file = new File(path);
                if (!file.exists() || file.isHidden()) {
                    // Drop media entries whose file is gone or hidden, along with their mark points
                    mContext.getContentResolver().delete(RECORD_URI,
                            MediaStore.Audio.Media.DATA + "=?", new String[] {
                                path
                            });
                    // The media store _ID is used as the mark point record id.
                    markPointDao.deletePointByRecordId(id);
                    isDelete = true;
                    if (mOnObserverListener != null) {
                        mOnObserverListener.delete(id);
                    }
                } else {
                    if (mOnObserverListener != null) {
                        mOnObserverListener.notify(id);
                    }
                }

            }
            mCursor.close();
        }
        
        // A cancelled run ends without onFinish, so after cancelThread the listener gets no final
        // callback.
        if (mOnObserverListener != null && !iscancel)
            mOnObserverListener.onFinish(isDelete);
    }

    public void cancelThread() {
        this.iscancel = true;
    }

    public interface OnObserverListener {
        void delete(long id);

        void notify(long id);

        void onFinish(boolean isDelete);

        void start();
    }
}
