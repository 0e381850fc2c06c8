/*
 * Groups unrelated helpers in one object: it builds a filtered copy of a recording Cursor with a
 * completion status added, routes failures from an undelivered-element handler to a coroutine
 * context, encodes seedling card data as JSON bytes, creates a lazy ViewModel delegate and checks
 * a threshold. buildCompletedCursor reads the conversion table, copies the source rows into a
 * MatrixCursor and calls recordAllow, which both filters rows and counts recordings by type into
 * the same RecordCount. The mutable clock field is shared state that ClockUtil.nowMillis reads and
 * sets.
 */
package app.recorder.misc

import android.database.Cursor
import android.database.Cursor.FIELD_TYPE_BLOB
import android.database.Cursor.FIELD_TYPE_FLOAT
import android.database.Cursor.FIELD_TYPE_INTEGER
import android.database.Cursor.FIELD_TYPE_NULL
import android.database.Cursor.FIELD_TYPE_STRING
import android.database.MatrixCursor
import android.os.SystemClock
import android.provider.BaseColumns._ID
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.convertor.ConvertorFactory
import com.oplus.pantanal.seedling.convertor.JsonToSeedlingCardOptionsConvertor
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.Logger
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.common.utils.RecordModeUtil

import app.browse.load.RecordCount
import app.trace.RecordSupportUtils

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

import seedling.ByteDataBuilder

import java.io.ByteArrayOutputStream
import java.time.Clock
import java.util.HashMap
import java.util.zip.Deflater

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

import org.json.JSONObject

object SeedlingCardHelper : ByteDataBuilder {
    const val TAG = "LoadRecordDataHelper"
    const val TAG_SDK = "SEEDLING_SUPPORT_SDK(3000004)"
    val EMPTY_ITEMS = arrayOf<CoroutineContext.Element>()

    /**
     * Mutable bound for isBelowThreshold; changing it affects every later check.
     */
    var threshold = 0.1f


    /*
     * 在Record列表下方创建补充的分析数据完成情况的数据Cursor
     * @param cursor 源Cursor，包含原始录音记录
     * @param recordType 录音类型（全部/标准/采访/会议/通话），用于过滤记录
     * @return RecordCount 包含过滤后的Cursor和各类型录音数量统计
     */
    internal fun buildCompletedCursor(cursor: Cursor, recordType: Int): RecordCount {
        val originColumnNames = cursor.columnNames
        // The added "complete_status" column sits last, at index originColumnNames.size, after all
        // source columns.
        val columnNames = originColumnNames.copyOf(originColumnNames.size + 1)
        columnNames[originColumnNames.size] = "complete_status"
        // Maps recordId to completeStatus. If two entries share an id, the later one wins.
        val listAll = ConvertDbUtil.selectAll()
        val complationMap = HashMap<Long, Int>()
        for (item in listAll) {
            var id = item.recordId
            // A recordId of -1 is resolved from the media path and written back, so later calls
            // find the stored id.
            if (id == -1L) {
                id = MediaDBUtils.queryIdByData(item.mediaPath)
                DebugUtil.d(TAG, "id is -1 after update the id is $id")
                ConvertDbUtil.updateRecordIdByMediaPath(item.mediaPath, id)
            }
            complationMap[id] = item.completeStatus
        }
        val result = RecordCount()
        val matrixCursor = MatrixCursor(columnNames)
        // use closes the source cursor when done, so the caller must not read it afterwards.
        cursor.use { csr ->
            if (csr.moveToFirst()) {
                do {
                    var allow = false
                    // complete_status stays null for rows whose _ID has no entry in complationMap.
                    val rowValue = Array<Any?>(columnNames.size) { null }
                    for (j in originColumnNames.indices) {
                        val columnIndex = csr.getColumnIndex(originColumnNames[j])
                        when (csr.getType(columnIndex)) {
                            FIELD_TYPE_NULL -> rowValue[j] = null
                            FIELD_TYPE_FLOAT -> rowValue[j] = csr.getFloat(columnIndex)
                            FIELD_TYPE_INTEGER -> {
                                rowValue[j] = csr.getLong(columnIndex)
                                // Only the integer _ID column drives the status lookup; other
                                // integer columns are copied as is.
                                if (_ID == csr.getColumnName(columnIndex) &&
                                    complationMap[rowValue[j]] != null
                                ) {
                                    rowValue[originColumnNames.size] =
                                        complationMap[rowValue[j] as Long]
                                }
                            }

                            FIELD_TYPE_STRING -> {
                                rowValue[j] = csr.getString(columnIndex)
                                // Only the relative_path column can return true, so the
                                // short-circuit never skips counting. A row whose relative_path is
                                // NULL is neither counted nor kept, even when recordType is 0.
                                allow = allow || recordAllow(
                                    rowValue[j]?.toString(),
                                    csr.getColumnName(columnIndex), recordType, result
                                )
                            }

                            FIELD_TYPE_BLOB -> rowValue[j] = csr.getBlob(columnIndex)
                        }
                    }
                    // Rows are dropped unless their relative_path passed recordAllow, but they are
                    // still counted in result.
                    if (allow) {
                        matrixCursor.addRow(rowValue)
                    }
                } while (csr.moveToNext())
            }
        }
        result.cursor = matrixCursor
        return result
    }


    internal fun recordAllow(
        value: String?,
        columnName: String?,
        recordType: Int,
        result: RecordCount
    ): Boolean {
        // Every other column returns false without touching the counts.
        if ("relative_path" != columnName) { // 能否再优化？
            return false
        }
        var allow = false
        // For example, with recordType 2, "Music/Recordings/Interview Recordings/" gives true and
        // adds 1 to interviewRecordCount. A standard path gives false but still adds 1 to
        // standardRecordCount. An unknown path changes no per-type count.
        when (RecordModeUtil.cleanRelativePath(value)) {
            "Music/Recordings/Standard Recordings/", "Music/Recordings/" -> {
                allow = (recordType == 1)
                result.standardRecordCount = result.standardRecordCount + 1
            }

            "Music/Recordings/Interview Recordings/" -> {
                allow = (recordType == 2)
                result.interviewRecordCount = result.interviewRecordCount + 1
            }

            "Music/Recordings/Meeting Recordings/" -> {
                allow = (recordType == 3)
                result.meetingRecordCount = result.meetingRecordCount + 1
            }

            "Music/Recordings/Call Recordings/" -> {
                allow = (recordType == 4)
                result.callRecordCount = result.callRecordCount + 1
            }

            else -> {

            }
        }
        // 类型 0 表示全部录音
        if (recordType == 0) {
            allow = true
        }
        // Counts every relative_path seen, including unknown paths and rows that are filtered out.
        result.allRecordCount = result.allRecordCount + 1
        return allow
    }



    @OptIn(InternalCoroutinesApi::class)
    fun handleUndeliveredError(
        consumeError: (Any?) -> Unit,
        value: Any?,
        errors: CoroutineContext
    ) {
        // With no prior failure, a throwing consumeError yields a new exception, which goes to
        // the context's exception handler; success passes nothing.
        val fail = invokeElementHandler(consumeError, value, null)
        fail?.let { handleCoroutineException(errors, it) }
    }

    fun invokeElementHandler(
        consumeError: (Any?) -> Unit,
        value: Any?,
        fail: RuntimeException?
    ): RuntimeException? {
        // On success, this returns fail unchanged. If the handler throws and an earlier fail
        // exists whose cause is not that error, the error is added to fail as suppressed and fail
        // is returned. Otherwise, a new RuntimeException wraps the error. For example, with fail
        // null and an IOException thrown, the result has the IOException as its cause.
        return try {
            consumeError.invoke(value)
            fail
        } catch (consumerError: Throwable) {
            if (fail != null && fail.cause !== consumerError) {
                fail.addSuppressed(consumerError)
                fail
            } else {
                RuntimeException("Exception in undelivered element handler for $value", consumerError)
            }
        }
    }



    /**
     * ClockUtil.nowMillis sets this, under a lock on this class, the first time it finds it null.
     */
    var clock: Clock? = null

    var inverseScale = 0.008333334f

    var dpi = 160.0f

    var pendingText = ""

    var current: Any? = null

    /**
     * Wraps a timestamp from elapsedRealtimeNanos, the converted options and uiData into one JSON
     * object. A result of 2000 or more characters is deflated and Base64-encoded with compress set
     * to 1; a shorter one is sent as is with compress 0. For example, 1999 characters go
     * uncompressed and 2000 are compressed. Length is counted in chars, not UTF-8 bytes.
     */
    override fun buildByteData(card: SeedlingCard, uiData: JSONObject?, seedlingCardOptions: SeedlingCardOptions?): ByteArray {
        val options = JSONObject()
        options.put("timestamp", SystemClock.elapsedRealtimeNanos())
        seedlingCardOptions?.let {
            (ConvertorFactory.get(JsonToSeedlingCardOptionsConvertor::class.java)!!.from(
                it
            ) as JSONObject?
                )?.let { _options -> options.put("options", _options) }
        }
        Logger.i(
            TAG_SDK, "${RecordSupportUtils.describeCard(card)} options = $options"
        )
        uiData?.let { options.put("ui_data", it) }
        val source = options.toString()
        Logger.i(TAG_SDK, "buildByteData#card = $card")
        val result = if (source.length >= 2000) {
            // Over 20000 characters only logs an error; the data is still encoded and returned.
            if (source.length > 20000) {
                Logger.e(
                    TAG_SDK,
                    "checkDataSizeAllow error:not allow to post data of size over ${20000} " + "Bytes"
                )
            }
            Logger.d("StringCompressor", "- enCompress source size is " + source.length)
            val deflater = Deflater(9)
            deflater.setInput(source.toByteArray(Charsets.UTF_8))
            deflater.finish()
            val output = ByteArrayOutputStream(512)
            val buffer = ByteArray(512)
            // Each deflate call fills at most 512 bytes, so the loop runs until all compressed
            // output is drained.
            while (!deflater.finished()) {
                output.write(buffer, 0, deflater.deflate(buffer))
            }
            // Frees the deflater's native resources, which garbage collection alone does not
            // release promptly.
            deflater.end()
            Pair(Base64.encodeToString(output.toByteArray(), Base64.NO_PADDING), 1)
        } else {
            Logger.d(
                TAG_SDK,
                "no need to compress origin source size is " + source.length
            )
            Pair(source, 0)
        }
        val cardId = card.cardId
        val data = result.first
        val compress = result.second
        Logger.i(TAG_SDK, "use json to encode")
        // The outer envelope is always plain JSON; only "data" may be compressed, and "compress"
        // tells the reader which form it is.
        val jsonObject = JSONObject()
            .put("cardId", cardId)
            .put("data", data)
            .put("compress", compress)
            .put("forceChangeCardUI", true)
        return jsonObject.toString().toByteArray(Charsets.UTF_8)
    }


    /**
     * 创建惰性[ViewModel]代理，首次访问时由[ViewModelLazy]创建[ViewModel]
     *
     * @param viewModelClass 目标[ViewModel]的[KClass]
     *
     * @param storeProducer 提供[ViewModelStore]的函数
     *
     * @param factoryProducer 提供[ViewModelProvider.Factory]的函数
     *
     * @return [ViewModel]的惰性委托对象
     */
    public fun <VM : ViewModel> Fragment.createLifecycleFlow(
        viewModelClass: KClass<VM>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: (() -> ViewModelProvider.Factory)
    ): Lazy<VM> {
        // As a member extension, this can only be called where SeedlingCardHelper is the receiver
        // in scope, for example inside with(SeedlingCardHelper).
        return ViewModelLazy(viewModelClass, storeProducer, factoryProducer)
    }

    fun isBelowThreshold(value: Float): Boolean {
        // The comparison is strict: with threshold 0.1, a value of 0.1 gives false and 0.09 gives
        // true.
        return value < threshold
    }

}
