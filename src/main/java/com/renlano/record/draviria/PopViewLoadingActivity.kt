/*
 * Shows a small loading window that the back key cannot close while mark data is built from the
 * pictures in the intent. The result goes to a static callback and the window closes. The load
 * runs in the ViewModel scope, so it continues across recreation. The static current reference
 * lets the completion finish whichever instance is live. When the activity finishes,
 * cancelCallback runs, even after a successful load, and both callbacks are cleared.
 */
package com.renlano.record.draviria

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.utils.ViewUtils
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popview.PopViewLoadingViewModel

/**
 * 拟合选择窗loading页
 */
class PopViewLoadingActivity : BaseActivity() {

    companion object {
        var resultCallback: ((ArrayList<MarkMetaData>) -> Int)? = null
        var cancelCallback: (() -> Unit)? = null

        // The instance currently on screen, so a load started before recreation finishes the live one.
        private var current: PopViewLoadingActivity? = null
    }

    /**
     * Null in an instance recreated from saved state, because that instance does not start a
     * second load; the earlier load finishes it through current.
     */
    private var load_job: Job? = null

    val viewModel by lazy { ViewModelProvider(this).get(PopViewLoadingViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        setContentView(R.layout.activity_pop_view_loading)
        ImageLoaderUtils.clearMemoryCache()
        // Example: a real width of 1080 px at density 3 is below 456 dp (1368 px), so the 264 dp
        // width (792 px) is used.
        val realScreenWidth = ScreenUtil.getRealScreenWidth()
        val screenWidth =
            if (realScreenWidth >= ViewUtils.dp2px(456f, false)) ViewUtils.dp2px(
                360f,
                false
            ) else ViewUtils.dp2px(264f, false)
        window.attributes.apply {
            verticalMargin = 0f
            horizontalMargin = 0f
            width = screenWidth.toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = this
        }
        window.decorView.setPadding(0, 0, 0, 0)

        // Only a fresh start copies the intent pictures into the ViewModel and starts loading;
        // after recreation the ViewModel still holds them.
        if (savedInstanceState == null) {
            val argsData = intent.getParcelableArrayListExtra<PopPicture>("key_pop_picture_result")
            argsData?.let {
                viewModel.popPictures.run {
                    clear()
                    addAll(it)
                }
            }

            val time = System.currentTimeMillis()
            val resultList = ArrayList<MarkMetaData>()
            // Runs on the IO dispatcher. Delivering the result and finishing switch to the main
            // thread, where current refers to the instance now on screen.
            load_job = viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.loadMarkData(this@PopViewLoadingActivity, resultList)
                DebugUtil.i("PopViewLoadingActivity", "load cost = ${System.currentTimeMillis() - time}")
                withContext(Dispatchers.Main) {
                    resultCallback?.invoke(resultList)
                    current?.finishActivity()
                }
            }
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            finishActivity()
        }
        if (savedInstanceState != null) {
            if (load_job?.isCompleted == true) {
                finishActivity()
            }
        }
    }

    override fun onBackPressed() {
        //禁止用户使用返回键推出界面
    }

    /**
     * On recreation only current is detached. On a real finish, cancelCallback runs, both
     * callbacks are dropped so their closures are not retained, and the load is cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (current === this) {
            current = null
        }
        if (isFinishing()) {
            cancelCallback?.invoke()
            resultCallback = null
            cancelCallback = null
            load_job?.cancel()
        }
        ImageLoaderUtils.clearMemoryCache()
    }

    /**
     * Closes without a transition animation.
     */
    fun finishActivity() {
        finish()
        overridePendingTransition(0, 0)
    }
}
