/*
 * Sends debug, error and info messages to Android's Log under a "SoundRecorder-"-prefixed tag,
 * gated by the settings in config. When remote is true, it also passes them to remoteLogger. Both
 * fields are nullable and mutable, so setting either to null turns off that path.
 */
package app.recorder.log

import a.d_2

import android.util.Log

import app.recorder2.LocalLogImpl

object AppLog {
    @JvmField
    var config: LocalLogImpl? = LocalLogImpl()
    @JvmField
    var remoteLogger: d_2? = d_2()

    fun d(tag: String?, message: String?, remote: Boolean) {
        val tag = "SoundRecorder-$tag"
        config?.let {
            if (it.logOpen && it.logLevel <= Log.DEBUG) {
                Log.d(tag, message ?: "")
            }
        }
        if (remote) {
            remoteLogger?.d0(tag, message)
        }
    }

    fun e(tag: String?, message: String?, remote: Boolean) {
        val tag = "SoundRecorder-$tag"
        config?.let {
            // Unlike d, this ignores logOpen and checks only the level, so errors still print when
            // logging is switched off.
            if (it.logLevel <= Log.ERROR) {
                Log.e(tag, message ?: "")
            }
        }
        if (remote) {
            remoteLogger?.h0(tag, message)
        }
    }

    fun i(tag: String?, message: String?, remote: Boolean) {
        val tag = "SoundRecorder-$tag"
        config?.let {
            it.logInfo(tag, message)
        }
        if (remote) {
            remoteLogger?.i(tag, message)
        }
    }
}
