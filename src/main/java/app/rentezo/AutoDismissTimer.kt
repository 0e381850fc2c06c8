/*
 * Counts down one second, then runs the owning SeedlingTimer's callback; ticks do nothing.
 */
package app.rentezo

import android.os.CountDownTimer

/**
 * 倒计时结束后回调
 */
class AutoDismissTimer(private val owner: SeedlingTimer) : CountDownTimer(1000, 100) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        owner.timerCallback()
    }
}
