/*
 * Holds the close callback and the countdown now running, if any.
 */
package app.rentezo

internal class CloseTimer(val timerCallback: (String) -> Unit) {
    var timer: CloseCountDownTimer? = null
}
