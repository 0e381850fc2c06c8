/*
 * Holds process-wide identity state for tracing: a shared counter, the pid, a prefix built from
 * the pid, and one lazily created worker thread. generateId joins a timestamp, the counter and the
 * pid into an id. sourceTag labels output with loader and module details. marshall and unmarshall
 * turn a Parcelable into bytes and back through a pooled Parcel. isUserExperienceEnabled first
 * checks UTraceApp state, then uses the loaded SDK config, and otherwise falls back to a toggle
 * cached in UTracePrefs.
 */
package app.trace

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.provider.Settings
import android.util.Log
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.internal.SdkConfig
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object TraceIdentity {
    @JvmField
    val sequence = AtomicInteger((Math.random() * 32767).toInt())

    @JvmField
    val pid = lazy { Process.myPid() }

    @JvmField
    val processPrefix = lazy {
        // Pid 1234 gives p_1234_ followed by the hex identity hash of the class loader, or of the
        // class itself when the loader is null.
        StringBuilder("p_")
            .append(pid.value)
            .append('_')
            .append(
                Integer.toHexString(
                    System.identityHashCode(
                        TraceIdentity::class.java.classLoader ?: TraceIdentity::class.java
                    )
                )
            )
            .toString()
    }

    @JvmField
    val executor = lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "UTrace.Sdk.CommonThread") }
    }

    // Loopback address in hex, timestamp, sequence number and pid
    @JvmStatic
    fun generateId(): String {
        return String.format(
            "7f000001%d%d%05d",
            System.currentTimeMillis(),
            (sequence.getAndIncrement() and 0xfff) + 1000,
            pid.value
        )
    }

    @JvmStatic
    fun sourceTag(): String {
        return StringBuilder().append('[')
            .append(Integer.toHexString(System.identityHashCode(null)))
            .append('|')
            .append(Integer.toHexString(System.identityHashCode(TraceIdentity::class.java.classLoader)))
            .append('|')
            .append(UTraceApp.moduleName)
            .append('|')
            .apply {
                UTraceApp.context
                append(LogFormat.processTag())
            }
            .append(']')
            .toString()
    }

    @JvmStatic
    fun marshall(parcelable: Parcelable): ByteArray {
        val obtain = Parcel.obtain()
        parcelable.writeToParcel(obtain, 0)
        // The byte array is taken before recycle hands the Parcel back to the pool.
        return obtain.marshall().also { obtain.recycle() }
    }

    @JvmStatic
    fun <T> unmarshall(creator: Parcelable.Creator<T>, bytes: ByteArray): T {
        val obtain = Parcel.obtain()
        obtain.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so it is rewound before the
        // creator reads.
        obtain.setDataPosition(0)
        return creator.createFromParcel(obtain).also { obtain.recycle() }
    }

    // Uses the SDK config when loaded, else the system toggle re-read at most once a minute
    @JvmStatic
    fun isUserExperienceEnabled(): Boolean {
        return UTraceApp.mEnabled && UTraceApp.context != null && run {
            SdkConfig.load()
            if (SdkConfig.isConfigLoaded) {
                SdkConfig.userExperienceEnabled()
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // After a read at time t, the cached answer is reused until more than 60000 ms
                // have passed. A call at t + 30000 does not touch the settings provider.
                if (currentTimeMillis - UTracePrefs.timestamp > 60000L) {
                    runCatching {
                        UTracePrefs.appContext?.contentResolver?.let {
                            // getInt without a default throws when the setting is absent;
                            // runCatching turns that into a null result.
                            Settings.System.getInt(it, "oplus_customize_cta_user_experience")
                        }
                    }.apply {
                        exceptionOrNull()?.let { throwable ->
                            Log.w(
                                "UTrace.Lib.ProtectUtil",
                                LogFormat.format("isUserExperienceToggleOn Exception: " + throwable.message),
                                throwable
                            )
                        }
                        val isOpen = getOrNull() as? Int?
                        if (LogSwitch.debug) {
                            Log.d(
                                "UTrace.Lib.ProtectUtil",
                                LogFormat.format("isUserExperienceToggleOn result=$isOpen")
                            )
                        }
                    }.getOrNull().let {
                        // Only a stored 1 counts as enabled. A failure or a missing resolver gives
                        // false, and the timestamp is still advanced, so the next read waits
                        // another minute.
                        UTracePrefs.userUnlocked = it?.let { it == 1 } ?: false
                        Log.i(
                            "UTrace.Lib.ProtectUtil",
                            LogFormat.format("userExperienceProgram: ${UTracePrefs.userUnlocked}")
                        )
                        UTracePrefs.timestamp = currentTimeMillis
                    }
                }
                UTracePrefs.userUnlocked
            }
        }
    }
}
