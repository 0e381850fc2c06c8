/*
 * Process-wide gate for the delete sound effect. playDeleteSound plays only when the system secure
 * setting allows it and the ringer is neither silent nor vibrate. It then lazily creates a player
 * that depends on the OS level and delegates to it. The manager is a lazily created singleton, and
 * release frees the player and drops the singleton so the next getInstance builds a fresh manager.
 */
package com.renlano.common.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;

public class DeleteSoundEffectManager implements IDeleteSoundPlayer {
    private static final String TAG = "DeleteSoundEffectManager";
    public static final String DELETE_SOUND_FILENAME = "global_delete.ogg";
    public static final String DELETE_PATH = "/system/media/audio/ui/" + DELETE_SOUND_FILENAME;
    private static final String SUPPORT_KEY = "global_delete_sound";
    private static final int DELETE_SOUND_OPEN = 1;
    private static final int DELETE_SOUND_CLOSE = 0;
    private static DeleteSoundEffectManager sInstance;
    private IDeleteSoundPlayer mDeleteSoundPlayer;

    public static synchronized DeleteSoundEffectManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeleteSoundEffectManager();
        }
        return sInstance;
    }

    private boolean isDeleteSoundSwitchOpen() {
        Context context = BaseApplication.getAppContext();
        // A missing setting defaults to open, and any stored value other than 0 counts as open, so
        // 2 still plays.
        int switchInt = Settings.Secure.getInt(context.getContentResolver(), SUPPORT_KEY, DELETE_SOUND_OPEN);
        boolean isOpen = switchInt != DELETE_SOUND_CLOSE;
        DebugUtil.i(TAG, "isDeleteSoundSwitchOpen: switchInt: " + switchInt);

        return isOpen;
    }

    /**
     * Returns true when the sound must be suppressed, in silent or vibrate mode; if the audio
     * service is missing or throws, it returns false and the sound is allowed.
     */
    private boolean judgeNotToPlay(Context context) {
        boolean isOpen = false;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int currentMode = audioManager.getRingerMode();
                DebugUtil.i(TAG, "judgeNotToPlay currentMode: " + currentMode);
                if (currentMode == AudioManager.RINGER_MODE_SILENT ||
                        currentMode == AudioManager.RINGER_MODE_VIBRATE) {
                    isOpen = true;
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "justToPlay AudioManager get Failed", e);
        }
        return isOpen;
    }

    @Override
    public void initData() {
        // The player is created at most once per manager, on the first call.
        if (mDeleteSoundPlayer == null) {
            if(BaseUtil.isAndroidROrLater()){
                //Android R 及以上喊铃声使用MediaPlayer
                mDeleteSoundPlayer = new DeleteSoundMediaPlayer();
            } else {
                //早期版本使用SoundPool
                mDeleteSoundPlayer = new DeleteSoundPoolPlayer();
            }
        }

    }

    private void resetData() {
        synchronized (DeleteSoundEffectManager.class) {
            sInstance = null;
        }
    }

    @Override
    public void playDeleteSound() {
        // Both checks run before initData, so no player is built while the sound is switched off
        // or the ringer is muted.
        if ( !isDeleteSoundSwitchOpen()) {
            DebugUtil.i(TAG, "playDeleteSound switch is close");
            return;
        }
        Context context = BaseApplication.getAppContext();
        if(judgeNotToPlay(context)){
            DebugUtil.i(TAG, "judgeNotToPlay return, not play deleteSound");
            return;
        }
        initData();
        if(mDeleteSoundPlayer != null){
            mDeleteSoundPlayer.playDeleteSound();
        }

    }

    @Override
    public void release() {
        if(mDeleteSoundPlayer != null){
            mDeleteSoundPlayer.release();
            DebugUtil.i(TAG, "mDeleteSoundPlayer release");
        }
        // resetData clears sInstance under the same class lock getInstance uses; code still
        // holding this manager keeps a released player, so callers must fetch a new instance.
        resetData();
    }

    private DeleteSoundEffectManager() {}

}
