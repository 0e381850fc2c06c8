/*
 * Bundles an OkHttp DNS resolver and authenticator, device-identifier lookup, packaged-key
 * signature checking, a shared Coil ImageLoader, tag-prefixed logging, cached waveform dimensions
 * and generic collection and array helpers, mostly as companion members sharing mutable static
 * state. Identifier lookup depends on initStdIdState running first: it probes installed packages
 * once and sets stdIdReady, stdIdAvailable, useStdId and the ErrorLog flags that getDuid,
 * checkStdIdReady and isStdIdAvailable then read. checkKey calls verifySignature before slicing
 * the same decoded key, so both read one byte layout. The wave getters fill zero-valued fields
 * lazily, each building on getTimeLineGap.
 */
package app.identity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.widget.RemoteViews
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.utrace.sdk.UTraceApp
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.DensityHelper
import com.renlano.lanvatix.R
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.util.Collections
import openid.OpenIdProvider
import openid.OpenIdUtils
import shield.KeyCodec
import shield.PackageSignature
import shield.ShieldLog
import shield.SignHelper
import stdid.StdIdProvider
import config.ValueSupplier
import compat.ErrorLog
import okhttp3.Authenticator
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import appinfo.AppInfoUtils
import coil.ImageLoader
import coil.ImageLoaderFactory
import kotlinx.coroutines.flow.FlowCollector
import questionnaire.QuestionnaireCallback

/**
 * Instances plug into OkHttp as both its Dns and its Authenticator; everything else lives in the
 * companion and is reached statically.
 */
class IdHelper :
    Dns,
    Authenticator,
    QuestionnaireCallback {

    /**
     * Returns every address the system resolver reports; an NPE thrown by the platform lookup is
     * rethrown as UnknownHostException with the NPE as cause, so OkHttp sees an ordinary failed
     * lookup instead of an unexpected exception type.
     */
    override fun lookup(hostname: String): List<InetAddress> =
        try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
        }

    /**
     * Returning null tells OkHttp not to retry after an authentication challenge, so the 401 or
     * 407 response reaches the caller as it is.
     */
    override fun authenticate(
        route: Route?,
        response: Response
    ): Request? = null

    companion object {
        /**
         * Monitor for resolveController's double-checked creation of the shared ImageLoader;
         * INSTANCE is a separate object, so synchronizing on one does not lock the other.
         */
        val LOCK = IdHelper()
        val INSTANCE = IdHelper()
        /**
         * Shared zero-length result of collectionToArray for empty input; having no slots, callers
         * cannot alter it.
         */
        val EMPTY_ARRAY: Array<Any?> = arrayOf()

        /**
         * Cached ImageLoader set by resolveController; pendingProvider, if set before the first
         * call, supplies it and is then cleared.
         */
        var instance: ImageLoader? = null
        var pendingProvider: ImageLoaderFactory? = null
        /**
         * debugEnabled gates only logSauDebug and logSauInfo; trackEnabled gates only logTrace,
         * whose warning and error siblings always log.
         */
        var debugEnabled = false
        @JvmField
        var trackEnabled = false
        /**
         * Counter that decreaseDepth lowers but never below zero.
         */
        var nestingDepth: Int = 0
        /**
         * Set by initStdIdState: stdIdReady marks that probing ran, stdIdAvailable that the probed
         * package passed its checks, and useStdId selects the StdIdProvider branch in getDuid and
         * isStdIdAvailable.
         */
        var stdIdReady = false
        var stdIdAvailable = false
        @JvmField
        var useStdId = false
        /**
         * Lazily filled wave dimensions where 0 means not yet computed, so a getter recomputes on
         * every call while its value stays 0, for example when the dimension resource resolves to
         * 0 pixels.
         */
        @JvmField
        var timeLineGap = 0
        @JvmField
        var ampGap = 0f
        @JvmField
        var timeSpan = 0f
        @JvmField
        var waveRatio = 0f
        @JvmField
        var scaleFactor = 0f

        /**
         * The guard keeps extra calls at 0 instead of going negative.
         */
        fun decreaseDepth() {
            if (nestingDepth > 0) {
                nestingDepth--
            }
        }

        /**
         * With useStdId set, returns "" unless checkStdIdReady passes, which also demands a call
         * off the main thread; otherwise OpenIdProvider is asked only when ErrorLog reports
         * enabled. Before initStdIdState runs useStdId is false, so the OpenIdProvider branch is
         * taken.
         */
        @JvmStatic
        fun getDuid(context: Context): String {
            return if (useStdId) {
                if (!checkStdIdReady()) return ""
                StdIdProvider.getInstance().getId(getAppContext(context), "DUID")
            } else {
                if (ErrorLog.isEnabled()) OpenIdProvider.getInstance().getId(ErrorLog.getEnabledContext(context), "DUID") else ""
            }
        }

        /**
         * Checks in order that initStdIdState has run, that the package passed its checks and that
         * the caller is not on the main looper, logging a distinct code for the first failure; a
         * background thread without a looper passes the last test because myLooper returns null
         * there.
         */
        @JvmStatic
        fun checkStdIdReady(): Boolean {
            if (!stdIdReady) {
                Log.e("StdIDHelper", "1001")
                return false
            }
            if (!stdIdAvailable) {
                Log.e("StdIDHelper", "1002")
                return false
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e("StdIDHelper", "1003")
                return false
            }
            return true
        }

        /**
         * Any throwable from init or setFlag is logged and swallowed so start-up continues; if
         * init fails the info log is skipped. The flag value mirrors checkAboveOSVersion14 as 1 or
         * 0, the same number written to the log.
         */
        fun initUTrace(
            context: Context,
            checkAboveOSVersion14: Boolean
        ) {
            runCatching {
                UTraceApp.init(context)
                Logger.i(
                    "SEEDLING_SUPPORT_SDK(3000004)",
                    "init flavorLite = 1, checkAboveOSVersion14 = ${if (checkAboveOSVersion14) 1 else 0}"
                )
                UTraceApp.setFlag(1, if (checkAboveOSVersion14) 1 else 0)
            }.onFailure { e ->
                Logger.e("SEEDLING_SUPPORT_SDK(3000004)", "UTraceApp.init error = " + e.message)
            }
        }

        /**
         * The unlocked read serves the common cached case, and the second read under LOCK stops
         * two threads that both saw null from each building and publishing a loader.
         */
        fun resolveController(context: Context): ImageLoader {
            instance?.let { return it }
            synchronized(LOCK) {
                instance?.let { return it }
                // A pending provider wins, then the application itself, then a default build
                val resolved =
                    pendingProvider?.newImageLoader()
                        ?: (context.applicationContext as? ImageLoaderFactory)?.newImageLoader()
                        ?: ImageLoader.Builder(context).build()
                // The provider is consumed once; with instance set it would never be consulted
                // again, so clearing it just drops the reference.
                pendingProvider = null
                return resolved.also { instance = it }
            }
        }

        /**
         * The supplier runs only when trackEnabled is true, so costly message building is skipped
         * otherwise.
         */
        fun logTrace(
            tag: String,
            message: ValueSupplier<String>
        ) {
            if (trackEnabled) {
                Log.d(("OplusTrack-" + tag), message.get())
            }
        }

        /**
         * logWarnTrace and logErrorTrace ignore trackEnabled and always evaluate their supplier.
         */
        @JvmStatic
        fun logWarnTrace(
            tag: String,
            supplier: ValueSupplier<String>
        ) {
            Log.w(("OplusTrack-" + tag), supplier.get())
        }

        fun logErrorTrace(
            tag: String,
            supplier: ValueSupplier<String>
        ) {
            Log.e(("OplusTrack-" + tag), supplier.get())
        }

        /**
         * Debug and info output appear only with debugEnabled; the warning variant below logs
         * unconditionally.
         */
        fun logSauDebug(tag: String, msg: String) {
            if (debugEnabled) {
                Log.d("SauAar", "$tag: $msg")
            }
        }

        fun logSauInfo(tag: String, msg: String) {
            if (debugEnabled) {
                Log.i("SauAar", "$tag: $msg")
            }
        }

        fun logSauWarn(tag: String, msg: String) {
            Log.w("SauAar", "$tag: $msg")
        }

        /**
         * Tags are prefixed with "-"; a null tag becomes "-null" because string concatenation
         * renders null as text.
         */
        fun logError(tag: String?, msg: String) {
            Log.e("-" + tag, msg)
        }

        fun logInfo(tag: String?, msg: String) {
            Log.i("-" + tag, msg)
        }

        fun logWarn(tag: String?, msg: String) {
            Log.w("-" + tag, msg)
        }

        // Intentionally a no-op
        fun logDebug(tag: String?, msg: String) {
        }

        fun newStringBuilder(text: String): StringBuilder = StringBuilder(text)

        /**
         * Expects the decoded certHash as one header byte, the signed bytes, a 4-byte field, the
         * public key and a 4-byte key length at the end; e.g. 100 bytes with length 65 put the
         * signed bytes at 1..26, the field at 27..30, the key at 31..95 and the length at 96..99.
         * It rebuilds a message from the package's SHA1 fingerprint and tests the signed bytes
         * against each usable certificate.
         */
        fun verifySignature(
            packageName: String,
            certHash: String,
            context: Context
        ): Boolean {
            val packageNameBytes = KeyCodec.decode(certHash)
            // The decoded header byte becomes the message's first byte; the second is the constant
            // 8.
            val snHeader = byteArrayOf(packageNameBytes[0])
            val signHeader = byteArrayOf(8.toByte())

            // Public key length is stored in the last four bytes
            val time = ByteArray(4)
            System.arraycopy(packageNameBytes, packageNameBytes.size - 4, time, 0, 4)
            // This length drives every offset below, so a decoded array shorter than length plus 9
            // bytes, or a negative length, makes an allocation or copy throw; that exception is
            // not among those caught later and leaves the method, while checkKey catches it.
            val publicKeyLengthInt: Int = SignHelper.bytesToInt(time)

            // Get public key bytes
            val publicKey = ByteArray(publicKeyLengthInt)
            System.arraycopy(
                packageNameBytes,
                packageNameBytes.size - publicKeyLengthInt - 4,
                publicKey,
                0,
                publicKeyLengthInt
            )

            // Get certem bytes
            val certEmBytes = ByteArray(4)
            System.arraycopy(
                packageNameBytes,
                packageNameBytes.size - publicKeyLengthInt - 8,
                certEmBytes,
                0,
                4
            )

            // Get signed bytes after the one-byte header
            val sn = ByteArray(packageNameBytes.size - 9 - publicKeyLengthInt)
            // Everything between the header byte and the 4-byte field is taken: size minus 9 minus
            // length bytes, the 9 being 1 header, 4 field and 4 length bytes.
            System.arraycopy(packageNameBytes, 1, sn, 0, packageNameBytes.size - 9 - publicKeyLengthInt)

            // get signature
            var fingerprintSha1 =
                PackageSignature.getFingerprint(context, "SHA1", packageName)
            // Colon-separated fingerprints such as "AB:CD" become "ABCD", so the text is the
            // package name followed by the bare fingerprint.
            if (fingerprintSha1.contains(":")) {
                fingerprintSha1 = fingerprintSha1.replace(":", "")
            }
            val signature: String =
                packageName + fingerprintSha1
            // Get signature sn
            val signatureBytesSn: ByteArray = signature.toByteArray(StandardCharsets.UTF_8)

            // Splicing needs verify signing data
            val needVerifySigningData =
                ByteArray(2 + 4 + 4 + signatureBytesSn.size + publicKeyLengthInt)
            System.arraycopy(snHeader, 0, needVerifySigningData, 0, 1)
            System.arraycopy(signHeader, 0, needVerifySigningData, 1, 1)
            System.arraycopy(signatureBytesSn, 0, needVerifySigningData, 2, signatureBytesSn.size)
            System.arraycopy(
                certEmBytes,
                0,
                needVerifySigningData,
                signatureBytesSn.size + 2,
                4
            )
            System.arraycopy(
                publicKey,
                0,
                needVerifySigningData,
                signatureBytesSn.size + 6,
                publicKeyLengthInt
            )
            // The key length is written low byte first, e.g. 65 becomes 65, 0, 0, 0.
            val fromInt = ByteArray(4)
            fromInt[3] = (0xff and (publicKeyLengthInt shr 24)).toByte()
            fromInt[2] = (0xff and (publicKeyLengthInt shr 16)).toByte()

            fromInt[1] = (0xff and (publicKeyLengthInt shr 8)).toByte()
            fromInt[0] = (0xff and publicKeyLengthInt).toByte()

            System.arraycopy(
                fromInt,
                0,
                needVerifySigningData,
                signatureBytesSn.size + publicKeyLengthInt + 6,
                4
            )
            // Get signature object
            val signatureVerify: Signature
            try {
                signatureVerify = Signature.getInstance("SHA256withECDSA")
                // Get cert object list
                val certs = SignHelper.getCertList()
                // Returns true at the first certificate whose status is "OK" and which verifies,
                // reusing one Signature instance for every attempt; other statuses are skipped,
                // and an empty list or no match ends in false.
                var i = 0
                while (i < certs.size) {
                    if ("OK" == certs[i].status) {
                        val certDate = certs[i].data
                        val verify = SignHelper.verify(
                            certDate,
                            signatureVerify,
                            needVerifySigningData,
                            sn
                        )
                        // Check verify flag
                        if (verify) {
                            return true
                        }
                    }
                    i++
                }
            } catch (e: NoSuchAlgorithmException) {
                // Algorithm, signature and key failures each log and yield false rather than
                // propagating.
                e.printStackTrace()
                ShieldLog.e("Verify signing get an exception is " + e.message)
                return false
            } catch (e: SignatureException) {
                e.printStackTrace()
                ShieldLog.e("Verify signing get an exception is " + e.message)
                return false
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                ShieldLog.e("Verify signing get an exception is " + e.message)
                return false
            }
            return false
        }

        /**
         * Yields a one-element array holding byte 0 when verification fails or anything throws; on
         * success three entries: byte 1, the public key and the 4-byte field before it, sliced
         * with the same offsets verifySignature used.
         */
        fun checkKey(
            packageName: String,
            certHash: String,
            context: Context
        ): Array<ByteArray?> {
            val failed = arrayOf<ByteArray?>(byteArrayOf(0))
            try {
                if (!verifySignature(packageName, certHash, context)) {
                    // The failure is logged only when ShieldLog.debug is set; the return value is
                    // the same either way.
                    if (ShieldLog.debug) {
                        Log.i("AppPlatform.Shield", "Signature verify failed.")
                    }
                    return failed
                }
                val result = arrayOfNulls<ByteArray>(3)
                result[0] = byteArrayOf(1)
                val keyBytes = KeyCodec.decode(certHash)
                // The key length comes from SignHelper over the decoded bytes; the key is copied
                // from size minus length minus 4, and the field below from size minus length minus
                // 8, as in the layout verifySignature reads.
                val publicKeyLength = SignHelper.bytesToInt(SignHelper.tailBytes(keyBytes))
                val publicKey = ByteArray(publicKeyLength)
                System.arraycopy(keyBytes, keyBytes.size - publicKeyLength - 4, publicKey, 0, publicKeyLength)
                result[1] = publicKey
                val certBytes = KeyCodec.decode(certHash)
                val certKeyLength = SignHelper.bytesToInt(SignHelper.tailBytes(certBytes))
                val certEmBytes = ByteArray(4)
                System.arraycopy(certBytes, certBytes.size - certKeyLength - 8, certEmBytes, 0, 4)
                result[2] = certEmBytes
                return result
            } catch (e: Exception) {
                ShieldLog.e("Check key get exception " + e.message)
                return failed
            }
        }

        /**
         * Probes three sources in order and stops at the first that passes: the std id package
         * (installed, versionCode at least 1 and accepted by OpenIdUtils.isTrustedPackage), then a
         * service package named by OpenIdUtils.decode under the same checks, then a fallback
         * package that only has to be installed. Each step records its outcome in the flags
         * getDuid and isStdIdAvailable read, so this must run before them.
         */
        @JvmStatic
        fun initStdIdState(context: Context) {
            // context is non-null, so getAppContext returns either its application context or
            // context itself and the !! cannot fail.
            val appContext = getAppContext(context)!!
            val stdIdInstalled = try {
                val pkgInfo = appContext.packageManager.getPackageInfo("com.oplus.stdid", 0)
                pkgInfo != null && pkgInfo.versionCode >= 1 && OpenIdUtils.isTrustedPackage(appContext, "com.oplus.stdid")
            } catch (_: PackageManager.NameNotFoundException) {
                false
            }
            stdIdAvailable = stdIdInstalled
            // Marked ready even when the package is missing: readiness means probing ran,
            // availability is tracked separately.
            stdIdReady = true
            if (stdIdInstalled) {
                useStdId = true
                return
            }
            useStdId = false
            val serviceContext = ErrorLog.getEnabledContext(context)
            val servicePackage = OpenIdUtils.decode("Y29tLmhleXRhcC5vcGVuaWQ=")
            val serviceInstalled = try {
                val pkgInfo = serviceContext.packageManager.getPackageInfo(servicePackage, 0)
                pkgInfo != null && pkgInfo.versionCode >= 1 && OpenIdUtils.isTrustedPackage(serviceContext, servicePackage)
            } catch (_: PackageManager.NameNotFoundException) {
                false
            }
            // These ErrorLog flags are written only when the std id probe failed; a passing std id
            // package leaves them untouched.
            ErrorLog.supported = serviceInstalled
            ErrorLog.initialised = true
            if (serviceInstalled) {
                OpenIdProvider.getInstance().useOpenIdService = true
                return
            }
            OpenIdProvider.getInstance().useOpenIdService = false
            val fallbackContext = ErrorLog.getEnabledContext(context)
            val fallbackPackage = OpenIdUtils.decode("Y29tLmNvbG9yb3MubWNz")
            var fallbackInstalled = false
            try {
                // Unlike the two probes above there is no version or trust check; any installed
                // package sets ErrorLog.supported, while useOpenIdService stays false.
                if (fallbackContext.packageManager.getPackageInfo(fallbackPackage, 0) != null) {
                    fallbackInstalled = true
                }
            } catch (_: PackageManager.NameNotFoundException) {
            }
            ErrorLog.supported = fallbackInstalled
        }

        /**
         * Falls back to the given context when it has no application context; null in gives null
         * out.
         */
        @JvmStatic
        fun getAppContext(context: Context?): Context? =
            if (context?.applicationContext != null) context.applicationContext else context

        /**
         * Reads the branch initStdIdState chose: stdIdAvailable when useStdId is set, else
         * ErrorLog.supported. If initialisation has not run an error code is logged, but the flag
         * is still returned.
         */
        @JvmStatic
        fun isStdIdAvailable(): Boolean {
            if (useStdId) {
                if (!stdIdReady) {
                    Log.e("StdIDHelper", "1001")
                }
                return stdIdAvailable
            }
            if (!ErrorLog.initialised) {
                Log.e("IDHelper", "1001")
            }
            return ErrorLog.supported
        }

        /**
         * timeSpan is 12 × gap and ampGap is 70 × gap / 500, so the ratio is 6000 / 70 ≈ 85.71 for
         * any nonzero gap; e.g. a 50 px gap gives 600 / 7.
         */
        fun getWaveRatio(context: Context): Float {
            if (waveRatio == 0f) {
                waveRatio = getTimeSpan(context) / getAmpGap(context)
            }
            return waveRatio
        }

        /**
         * Reads the dimension once in whole pixels and logs it; later calls return the cached int
         * as a Float.
         */
        fun getTimeLineGap(context: Context): Float {
            if (timeLineGap == 0) {
                timeLineGap = context.resources.getDimensionPixelSize(R.dimen.wave_time_line_gap)
                DebugUtil.i("WaveViewUtil", "getTimeLineGap: $timeLineGap")
            }
            return timeLineGap.toFloat()
        }

        /**
         * Twelve time-line gaps, e.g. 50 px gives 600.
         */
        fun getTimeSpan(context: Context): Float {
            if (timeSpan == 0f) {
                timeSpan = (getTimeLineGap(context) * 12).toFloat()
            }
            return timeSpan
        }

        /**
         * The gap scaled by 70/500, e.g. 50 px gives 7.
         */
        fun getAmpGap(context: Context): Float {
            if (ampGap == 0f) {
                val timeLineGap = getTimeLineGap(context)
                ampGap = (70f * timeLineGap) / 500f
                DebugUtil.i(
                    "WaveViewUtil",
                    "getAmpGap: ampGap " + ampGap + ", getTimeLineGap: " + timeLineGap
                )
            }
            return ampGap
        }

        /**
         * Recomputes while the cache is zero or negative; 6000 / 85.71 gives 70 for any nonzero
         * gap.
         */
        @JvmStatic
        fun getScaleFactor(context: Context): Float {
            if (java.lang.Float.compare(scaleFactor, 0f) <= 0) {
                scaleFactor = 6000 / getWaveRatio(context)
            }
            return scaleFactor
        }

        /**
         * A missing meta-data entry, text that is not an integer such as "v2", or any exception
         * yields -1; the result is logged either way.
         */
        fun getServiceVersion(context: Context, compatPkg: String): Int {
            val version = try {
                AppInfoUtils.getMetaData(context, compatPkg, "protocol_version_codes")?.toIntOrNull() ?: -1
            } catch (e: Exception) {
                -1
            }
            logInfo("AIProtocol", "getServiceVersion = $version for $compatPkg")
            return version
        }

        /**
         * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size computed from the
         * default-configuration dimension and the current font scale is applied as raw pixels.
         */
        fun setSuitableTextSize(
            context: Context,
            views: RemoteViews,
            viewId: Int,
            dimenId: Int
        ) {
            views.setTextViewTextSize(
                viewId,
                0,
                COUIChangeTextUtil.getSuitableFontSize(
                    DensityHelper.getDefaultConfigDimension(dimenId),
                    context.resources.configuration.fontScale,
                    3
                )
            )
        }

        /**
         * True only if every bit of source is set in the event's source, e.g. 0x1002 matches
         * 0x0002, but 0x0002 does not match 0x1002.
         */
        fun isFromSource(event: MotionEvent, source: Int): Boolean = (event.source and source) == source

        /**
         * Negates anything not greater than zero, e.g. -2.5 gives 2.5; NaN stays NaN.
         */
        fun absolute(value: Float): Float = if (!(value > 0f)) -value else value

        /**
         * Case-sensitive: only exactly "GET" and "HEAD" return false, so "get" counts as allowing
         * a body.
         */
        fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

        /**
         * Empty input gives the shared empty list instead of wrapping a zero-length array.
         */
        fun <T> listOfElements(vararg elements: T): List<T> =
            if (elements.isNotEmpty()) elements.asList() else emptyList()

        fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

        fun <T> singletonSetOf(element: T): Set<T> = Collections.singleton(element)

        /**
         * 0 and 1 elements map to dedicated lists; larger lists come back as the same object, so
         * later changes to a mutable input show through.
         */
        fun <T> optimizeReadOnly(list: List<T>): List<T> =
            when (list.size) {
                0 -> emptyList()
                1 -> singletonListOf(list[0])
                else -> list
            }

        /**
         * Always a new ArrayList the caller may change, filled from the vararg elements.
         */
        fun arrayListOfElements(vararg elements: Any?): ArrayList<Any?> =
            if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())

        /**
         * Gives -1 for an empty list.
         */
        fun List<*>.lastItemIndex(): Int = size - 1

        /**
         * Negative capacity throws IllegalArgumentException; zero gives an empty array.
         */
        fun arrayOfCapacity(capacity: Int): Array<Any?> {
            require(capacity >= 0) { "capacity must be non-negative." }
            return arrayOfNulls(capacity)
        }

        fun Array<Any?>.resetAt(index: Int) {
            this[index] = null
        }

        /**
         * Clears fromIndex inclusive to toIndex exclusive; equal bounds clear nothing, and indices
         * outside the array throw.
         */
        fun Array<Any?>.resetRange(fromIndex: Int, toIndex: Int) {
            for (index in fromIndex until toIndex) {
                this[index] = null
            }
        }

        /**
         * Larger sizes pad with nulls, smaller ones truncate.
         */
        fun Array<Any?>.copyOfSize(newSize: Int): Array<Any?> = copyOf(newSize)

        /**
         * toIndex is exclusive, so toIndex equal to size passes and only larger values throw.
         */
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        /**
         * Nulls sort first: (null, "a") gives -1, ("a", null) gives 1, and the same reference,
         * including two nulls, gives 0. Non-null values go through an unchecked cast, so
         * mismatched types throw ClassCastException inside compareTo.
         */
        fun <T : Comparable<*>> compareNullable(first: T?, second: T?): Int {
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (first as Comparable<Any>).compareTo(second)
        }

        /**
         * Throwable.addSuppressed rejects the exception itself with IllegalArgumentException; the
         * identity check skips that case.
         */
        fun Throwable.addSuppressedSafely(exception: Throwable) {
            if (this !== exception) {
                addSuppressed(exception)
            }
        }

        /**
         * If action throws an exception other than cause, cause is attached to it as suppressed
         * before rethrowing, so the earlier failure stays visible; if action completes normally
         * cause is left alone.
         */
        suspend fun <T> FlowCollector<T>.invokeWithCause(
            action: suspend FlowCollector<T>.(Throwable?) -> Unit,
            cause: Throwable?
        ) {
            try {
                action(cause)
            } catch (e: Throwable) {
                if (cause != null && cause !== e) {
                    e.addSuppressedSafely(cause)
                }
                throw e
            }
        }

        /**
         * The reported size is only a first guess and the iterator decides the count: fewer
         * elements trim the result, e.g. size 5 with 3 yielded returns copyOf(3), and more grow
         * it. Empty input, including a nonzero size with an empty iterator, returns EMPTY_ARRAY.
         */
        fun collectionToArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any?>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by half when the collection yields more elements than its size reported
                            var newSize = (next * 3 + 1) ushr 1
                            // Growth is next × 1.5 rounded up, e.g. 4 filled slots become 6. When
                            // the multiplication overflows and the new size is not larger, e.g.
                            // next 1,500,000,000 wraps to 102,516,352, the size is capped at
                            // 2147483645, and at that cap an OutOfMemoryError is thrown.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        @Suppress("UNCHECKED_CAST")
        fun collectionToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result =
                        if (size <= array.size) {
                            array
                        } else {
                            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                        }
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by half when the collection yields more elements than its size reported
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            // After growing, result is a new array even if array was reused at
                            // first, so the trimming return applies rather than the end marker.
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            }
            return array
        }

        /**
         * Nested object arrays recurse, primitive and unsigned arrays compare by content, and
         * anything else uses equals; two arrays of different primitive types fall to equals, which
         * for arrays is identity, so they compare unequal. The same reference, including both
         * null, is true.
         */
        @OptIn(ExperimentalUnsignedTypes::class)
        fun contentDeepEqualsImpl(first: Array<out Any?>?, second: Array<out Any?>?): Boolean {
            if (first === second) return true
            if (first == null || second == null || first.size != second.size) return false
            for (i in first.indices) {
                val left = first[i]
                val right = second[i]
                if (left === right) continue
                if (left == null || right == null) return false
                if (left is Array<*> && right is Array<*>) {
                    if (!contentDeepEqualsImpl(left, right)) return false
                } else if (left is ByteArray && right is ByteArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is ShortArray && right is ShortArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is IntArray && right is IntArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is LongArray && right is LongArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is FloatArray && right is FloatArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is DoubleArray && right is DoubleArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is CharArray && right is CharArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is BooleanArray && right is BooleanArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is UByteArray && right is UByteArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is UShortArray && right is UShortArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is UIntArray && right is UIntArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left is ULongArray && right is ULongArray) {
                    if (!left.contentEquals(right)) return false
                } else if (left != right) {
                    return false
                }
            }
            return true
        }

        /**
         * processed holds only the arrays on the current recursion path; since array equality is
         * identity, only an ancestor prints as "[...]", while one array placed twice side by side
         * prints fully both times. E.g. a = arrayOf(1, null) with a[1] = a prints "[1, [...]]".
         */
        @OptIn(ExperimentalUnsignedTypes::class)
        fun contentDeepToStringImpl(
            array: Array<out Any?>,
            builder: StringBuilder,
            processed: MutableList<Array<*>>
        ) {
            // Guards against arrays that contain themselves
            if (array in processed) {
                builder.append("[...]")
                return
            }
            processed.add(array)
            builder.append('[')
            for (i in array.indices) {
                if (i != 0) {
                    builder.append(", ")
                }
                when (val element = array[i]) {
                    null -> builder.append("null")
                    is Array<*> -> contentDeepToStringImpl(element, builder, processed)
                    is ByteArray -> builder.append(element.contentToString())
                    is ShortArray -> builder.append(element.contentToString())
                    is IntArray -> builder.append(element.contentToString())
                    is LongArray -> builder.append(element.contentToString())
                    is FloatArray -> builder.append(element.contentToString())
                    is DoubleArray -> builder.append(element.contentToString())
                    is CharArray -> builder.append(element.contentToString())
                    is BooleanArray -> builder.append(element.contentToString())
                    is UByteArray -> builder.append(element.contentToString())
                    is UShortArray -> builder.append(element.contentToString())
                    is UIntArray -> builder.append(element.contentToString())
                    is ULongArray -> builder.append(element.contentToString())
                    else -> builder.append(element.toString())
                }
            }
            builder.append(']')
            // Pops this array off the path so later siblings may print it in full again.
            processed.removeAt(processed.lastItemIndex())
        }
    }
}
