/*
 * The constructor calls initData, which builds a pool and starts an asynchronous load of the
 * delete sound. The load listener sets mLoaded only on status 0. playDeleteSound plays only once
 * the sound is loaded; otherwise it calls initData. initData builds a pool only when none exists,
 * as after release. release frees the pool and clears the flag, so the next play call starts over.
 */
package com.renlano.common.utils.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.renlano.base.utils.DebugUtil;

/**
 * Plays the delete sound from its system file through a SoundPool (releases before Android R).
 */
public class DeleteSoundPoolPlayer implements IDeleteSoundPlayer {
    private static final String TAG = "DeleteSoundPoolPlayer";
    private SoundPool mSoundPool;
    private int mSoundId;
    private boolean mLoaded;

    public DeleteSoundPoolPlayer() {
        initData();
    }

    @Override
    public void initData() {
        DebugUtil.i(TAG, "initData");
        if (mSoundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most one stream sounds at a time.
            mSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
            mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                DebugUtil.i(TAG, "onLoadComplete status: " + status);
                mLoaded = status == 0;
            });
            try {
                // load returns the id at once, but the sound can be played only after the listener
                // reports success. An exception leaves it not loaded.
                mSoundId = mSoundPool.load(DeleteSoundEffectManager.DELETE_PATH, 1);
            } catch (Exception e) {
                DebugUtil.e(TAG, "load failed", e);
                mLoaded = false;
            }
        }
    }

    @Override
    public void playDeleteSound() {
        if (mLoaded && mSoundPool != null) {
            // Plays at full volume on both channels with priority 0, no loop and normal rate.
            mSoundPool.play(mSoundId, 1f, 1f, 0, 0, 1f);
            DebugUtil.i(TAG, "playDeleteSound start");
        } else {
            DebugUtil.w(TAG, "playDeleteSound mLoaded : " + mLoaded + ", trig initData");
            initData();
        }
    }

    @Override
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // Set to null so that both the guard in playDeleteSound and the rebuild in initData see
        // that the pool is gone.
        mSoundPool = null;
        mLoaded = false;
        DebugUtil.i(TAG, "release");
    }
}
