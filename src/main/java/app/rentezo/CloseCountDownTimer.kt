/*
 * Waits five seconds, ignoring its one-second ticks, then passes its origin string to the
 * CloseTimer callback.
 */
package app.rentezo

import android.os.CountDownTimer

internal class CloseCountDownTimer(
    private val timer: CloseTimer,
    private val timerFrom: String,
) : CountDownTimer(5000L, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        timer.timerCallback(timerFrom)
    }
}
