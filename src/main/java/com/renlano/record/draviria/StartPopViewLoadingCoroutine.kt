/*
 * Opens PopViewLoadingActivity for a result, passing the pictures under "key_pop_picture_result"
 * and turning off the transition animation.
 */
package com.renlano.record.draviria

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.startPopViewLoadingCoroutine(requestCode: Int, result: ArrayList<PopPicture>) {
    Intent().apply {
        setClass(this@startPopViewLoadingCoroutine, PopViewLoadingActivity::class.java)
        putParcelableArrayListExtra("key_pop_picture_result", result)
        @Suppress("DEPRECATION")
        startActivityForResult(this, requestCode)
        overridePendingTransition(0, 0)
    }
}
