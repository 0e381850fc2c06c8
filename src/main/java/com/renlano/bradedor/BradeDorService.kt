package com.renlano.bradedor

import android.app.Service
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.RecordModeConstant
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.NoteData
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.utils.ConvertDbUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Sell-mode (store demo) service: asked by the demo app to restore the recorder's demo recordings.
 * The demo data ship with the app (assets/bradedor): sell_data.json names each recording with the
 * lines of its transcript and its summary note, and demo.wav is the audio of each. A restore puts
 * each recording into the standard recordings folder and the media store, adds its records row,
 * its convert text and its note, then ends the service. A demo recording already there is kept.
 */
class BradeDorService : Service() {
    companion object {
        private const val TAG = "BradeDorService"
        private const val ACTION_RESTORE = "com.renlano.bradedor.action.RESTORE_DATA"
        private const val DEMO_FOLDER = "bradedor"
        private const val DEMO_AUDIO_MS = 1000L

        fun restoreData(context: Context) {
            DebugUtil.i(TAG, "restoreData")
            val intent = Intent(context, BradeDorService::class.java).setAction(ACTION_RESTORE)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "start service error $e")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugUtil.i(TAG, "onStartCommand ${intent?.action}")
        Thread {
            try {
                val demos = JSONArray(assets.open("$DEMO_FOLDER/sell_data.json").bufferedReader().use { it.readText() })
                for (i in 0 until demos.length()) {
                    restoreRecording(demos.getJSONObject(i))
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "restore demo data error $e")
            }
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    private fun restoreRecording(demo: JSONObject) {
        val name = demo.getString("name")
        val relative = RecordModeConstant.RELATIVE_PATH_STANDARD
        if (MediaDBUtils.queryRecordByFullPath(File(Environment.getExternalStorageDirectory(), relative + name).path) != null) {
            DebugUtil.i(TAG, "demo recording $name is already there")
            return
        }
        val uri = MediaDBUtils.genUri(ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relative)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav")
            put(MediaStore.Audio.AudioColumns.DURATION, DEMO_AUDIO_MS)
        }) ?: return
        contentResolver.openOutputStream(uri)?.use { out -> assets.open("$DEMO_FOLDER/demo.wav").use { it.copyTo(out) } }
        val record = MediaDBUtils.queryRecordByUri(uri) ?: return
        contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.SIZE, File(record.data).length()) }, null, null)
        RecorderDBUtil.getInstance(this).insertOrUpdateNewRecord(uri, null, null, 0, false)

        val mediaId = ContentUris.parseId(uri)
        val lines = demo.getJSONArray("text")
        val text = File(File(filesDir, "convert"), name.substringBeforeLast('.') + ".txt")
        text.parentFile?.mkdirs()
        // One line per sentence: start ms / end ms / text
        text.writeText((0 until lines.length()).joinToString("\n") { i ->
            "${DEMO_AUDIO_MS * i / lines.length()}/${DEMO_AUDIO_MS * (i + 1) / lines.length()}/${lines.getString(i)}"
        })
        val data = SellData(text.absolutePath, NoteData("bradedor-$mediaId", mediaId.toString(), record.data,
            demo.getString("note"), System.currentTimeMillis()))
        ConvertDbUtil.insert(ConvertRecord().apply {
            recordId = mediaId
            mediaPath = record.data
            convertTextfilePath = data.convertFileAbsPath
            completeStatus = 1
        })
        data.noteData?.let { NoteDbUtils.insertNote(it) }
        DebugUtil.i(TAG, "demo recording $name restored as $uri")
    }
}
