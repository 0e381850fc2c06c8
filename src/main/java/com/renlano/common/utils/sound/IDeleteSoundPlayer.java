package com.renlano.common.utils.sound;

/**
 * A player of the system delete sound.
 */
public interface IDeleteSoundPlayer {
    void initData();

    void playDeleteSound();

    void release();
}
