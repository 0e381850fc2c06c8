package com.renlano.common.fileobserve

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Forwards change notifications for a registered Uri to a UriChangeObserver set with setUriChange.
 * It registers through the application context's content resolver and passes itself as the
 * observer. Changes with a null uri, or arriving while no callback is set, are ignored.
 */
class UriContentObserver(handler: Handler?) : ContentObserver(handler) {

    private val mContext: Context? = BaseApplication.getAppContext()
    private var mUriChangeObserver: UriChangeObserver? = null
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (uri != null && mUriChangeObserver != null) {
            mUriChangeObserver?.uriChange(uri)
        }
    }

    /**
     * 注册监听所需的uri监听的接口
     *
     * @param uri Uri 监听数据库的uri
     */
    fun registerObserver(uri: Uri) {
        DebugUtil.i(TAG, "registerObserver the uri is $uri")
        // notifyForDescendants is false, so changes to child Uris under this one do not trigger
        // onChange.
        mContext!!.contentResolver.registerContentObserver(uri, false, this)
    }

    fun setUriChange(mUriChange: UriChangeObserver?) {
        mUriChangeObserver = mUriChange
    }

    /**
     * 解注册监听所需的uri监听接口
     */
    fun unRegisterObserver() {
        mContext!!.contentResolver.unregisterContentObserver(this)
    }

    interface UriChangeObserver {
        fun uriChange(uri: Uri)
    }

    companion object {
        private const val TAG = "UriContentObserver"
    }
}
