/*
 * Declares one recorder contract for different recorder implementations. It covers the prepare,
 * start, stop, reset and release lifecycle, output targets, size and duration limits, amplitude
 * polling and file expansion.
 */
package app.recorder

import java.io.FileDescriptor
import java.io.IOException

/**
 * 所有recorder都可以实现这个接口
 */
interface RecorderController {
    fun setPauseDuration(millis: Long)
    fun start()
    fun reset()
    fun stop()
    /**
     * Callers must handle both an illegal state and an I/O failure here.
     */
    @Throws(IllegalStateException::class, IOException::class)
    fun prepare()
    fun release()
    fun isRecording(): Boolean
    fun setInfoListener(listener: RecorderInfoListener)
    fun setErrorListener(listener: RecorderErrorListener)
    fun setMaxDuration(millis: Int)
    fun getMaxFileSize(): Long
    fun setMaxFileSize(maxFileSize: Long)
    fun getMaxAmplitude(): Int
    @Throws(IllegalStateException::class)
    fun setOutputFile(fd: FileDescriptor)
    fun setOutputFile(path: String)
    fun expandFile(fd: FileDescriptor, offset: Long, delta: Long, flags: Int)
    fun expandFile(path: String, delta: Int)
}
