package mp3convert

import android.net.Uri

/**
 * Reports of an MP3 conversion. Status: 0 started, 1 completed, 2 failed, 3 cancelled, 4 storage
 * full. Pre-check result: 1 passed, 7 storage full, anything else failed.
 */
interface ConvertCallback {
    fun onConvertProgressChanged(inputUri: Uri, convertProgress: Long, totalTime: Long)

    fun onConvertStatusChanged(inputUri: Uri, outputUri: Uri, convertStatus: Int)

    fun onPreConvertCheckResult(inputUri: Uri, outputUri: Uri?, checkResult: Int)
}
