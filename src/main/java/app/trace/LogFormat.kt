package app.trace

import android.app.Application
import android.os.Process
import java.util.concurrent.Executor

/**
 * Formats the trace SDK's log lines: each message is followed by the source tag (loader, module
 * and process), so lines of several copies of the SDK in one process can be told apart.
 */
object LogFormat {
    @JvmStatic
    fun format(message: String): String = message + " " + TraceIdentity.sourceTag()

    /** The process name, or the pid when the name can't be read. */
    @JvmStatic
    fun processTag(): String = runCatching { Application.getProcessName() }.getOrNull() ?: Process.myPid().toString()
}

/** Same as [LogFormat.format]. */
fun String.sanitizeLog(): String = LogFormat.format(this)

fun getProcessName(): String = LogFormat.processTag()

/** Runs the task on the executor; a rejected task is logged instead of thrown. */
fun executeOn(executor: Executor, task: Runnable) {
    try {
        executor.execute(task)
    } catch (e: Exception) {
        android.util.Log.e("UTrace.Sdk.Manager", "executeOn() exception=${e.message}".sanitizeLog(), e)
    }
}
