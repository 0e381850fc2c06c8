// Stand-in for the vendor OS haptics API: the linear-motor vibrator service ("linearmotor"). No such
// hardware exists here; vibrating does nothing.
package com.oplus.os;

public class LinearmotorVibrator {
    public void vibrate(WaveformEffect effect) {
    }
}
