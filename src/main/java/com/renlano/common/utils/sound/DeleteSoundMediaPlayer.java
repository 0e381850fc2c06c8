/*
 * Plays the delete sound through a MediaPlayer whose source is found by file name in the internal
 * audio MediaStore. The constructor resolves the sound and prepares the player synchronously, so
 * playback is ready at once unless lookup or preparation failed. playDeleteSound plays only while
 * mPrepared is set; otherwise it re-runs initData, and that call stays silent. release frees the
 * player and clears the cached URI, and a later initData rebuilds both.
 */
package com.renlano.common.utils.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

public class DeleteSoundMediaPlayer implements IDeleteSoundPlayer {
    private static final String TAG = "DeleteSoundMediaPlayer";
    private MediaPlayer mediaPlayer;
    private Uri mDeleteSoundUri;
    /**
     * Set true only after a successful prepare and checked before every start().
     */
    private boolean mPrepared;

    public DeleteSoundMediaPlayer() {
        initData();
    }

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            DebugUtil.i(TAG, "PlayError");

            // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
            // listener.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener mCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            DebugUtil.i(TAG, "onComplete");


        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            DebugUtil.i(TAG, "onPrepared");
            mPrepared = true;
        }
    };


    @Override
    public void initData() {
        DebugUtil.i(TAG, "initData");
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        if(mDeleteSoundUri == null){
            mDeleteSoundUri = getSoundPath(BaseApplication.getAppContext(), DeleteSoundEffectManager.DELETE_SOUND_FILENAME);
            DebugUtil.i(TAG,"soundUri: " + mDeleteSoundUri);
        }
        try {
            // reset() returns the player to the idle state so it can take a data source again
            // after earlier use or a failed prepare.
            mediaPlayer.reset();
            // Without a URI no source is set, so prepare() throws and the catch leaves mPrepared
            // false.
            if (mDeleteSoundUri != null) {
                mediaPlayer.setDataSource(BaseApplication.getAppContext(), mDeleteSoundUri);
            }
            mediaPlayer.setOnCompletionListener(mCompleteListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.prepare();
            DebugUtil.i(TAG, "prepare");
            mPrepared = true;
        } catch (Exception e) {
            DebugUtil.e(TAG, "initData failed", e);
            mPrepared = false;
        }
    }

    @Override
    public void playDeleteSound() {
        // After playback completes, start() plays again from the beginning, so one prepared player
        // serves repeated deletes.
        if(mPrepared && mediaPlayer != null){
            mediaPlayer.start();
            DebugUtil.i(TAG, "playDeleteSound start");
        } else {
            DebugUtil.w(TAG, "playDeleteSound mPrepared : " + mPrepared + ", trig initData");
            // This only retries preparation; the sound for this request is not played.
            initData();
        }
    }

    @Override
    public void release() {
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        mediaPlayer = null;
        mDeleteSoundUri = null;
        mPrepared = false;
        DebugUtil.i(TAG, "release");
    }

    public Uri getSoundPath(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] proj = new String[]{MediaStore.Audio.Media._ID};
            // LIKE with the plain file name and no wildcards acts as a name match,
            // case-insensitive for ASCII in SQLite; only the first row is used.
            String selection = MediaStore.Audio.Media.DISPLAY_NAME + " like ?";
            String[] whereArgs = new String[]{filename};
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj,
                    selection, whereArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int id = cursor.getInt(0);
            // An _ID of 42, for example, yields the internal audio content URI with /42 appended.
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, String.valueOf(id));

            return uri;
        } catch (Exception e) {
            DebugUtil.e(TAG, "getSoundPath failed ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only when the query or a cursor read threw.
        return null;
    }
}
