/*
 * Lazily opens the private "utrace" SharedPreferences only after UserManager reports the user
 * unlocked, and caches a positive unlock check for one second so repeated getPrefs calls skip the
 * system query; once prefs is set, later calls return it without checking.
 */
package app.trace

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.os.UserManager
import android.util.Log

@SuppressLint("StaticFieldLeak")
object UTracePrefs {
    @Volatile
    @JvmField
    var timestamp: Long = 0L

    @Volatile
    @JvmField
    var userUnlocked: Boolean = false

    @JvmField
    var appContext: Context? = null

    /** Time of the last check that found the user unlocked; null until one did. */
    @Volatile
    @JvmField
    var unlockCheckTime: Long? = null

    @JvmField
    var prefs: SharedPreferences? = null

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? {
        if (prefs == null) {
            val stateOk = run {
                val now = SystemClock.elapsedRealtime()
                val last = unlockCheckTime
                // Re-query when no positive check is recorded or it is at least 1000 ms old; for
                // example, with last=5,000 and now=5,400 the query is skipped.
                if (last == null || now - last >= 1000L) {
                    val res = runCatching {
                        (context.getSystemService(Context.USER_SERVICE) as? UserManager)
                            ?.isUserUnlocked
                    }.getOrNull()

                    Log.i(
                        "UTrace.Lib.Utils",
                        LogFormat.format("isUserUnlocked() result=$res pkg=${context.packageName}")
                    )

                    val ok = res ?: false
                    // 只在“已解锁”时缓存时间；未解锁不缓存，保证下次无条件再查
                    unlockCheckTime = if (ok) now else null
                    ok
                } else {
                    true // trust previous positive within TTL
                }
            }

            // 未解锁：不创建、不落盘
            if (stateOk) {
                synchronized(UTracePrefs) {
                    // Checked again under the lock so that concurrent callers that both saw null
                    // open the preferences only once.
                    if (prefs == null) {
                        prefs = context.getSharedPreferences("utrace", Context.MODE_PRIVATE)
                    }
                }
            }
        }
        // Returns null while the user is still locked.
        return prefs
    }
}
