package com.renlano.playback

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.l_2
import com.oplus.anim.EffectiveAnimationView
import com.renlano.common.R

class LoadingViewControl(
    private val lifecycleOwner: l_2,
    private val loadingContainer: View,
    private val contentContainer: View,
    private val errorContainer: View
) : DefaultLifecycleObserver {
    private var loadingView: EffectiveAnimationView? = null

    internal fun releaseAnimation() {
        // The cached view is dropped only while the loading container is visible. Otherwise it
        // stays cached.
        if (loadingContainer.visibility == View.VISIBLE) {
            getLoadingView()?.cancelAnimation()
            loadingView = null
        }
    }

    private fun getLoadingView(): EffectiveAnimationView? {
        return loadingView ?: loadingContainer.findViewById<EffectiveAnimationView>(R.id.loadingView).also {
            loadingView = it
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        releaseAnimation()
        // Removing the observer means the owner's lifecycle no longer references this control
        // after destruction.
        owner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        if (loadingContainer.visibility == View.VISIBLE) {
            getLoadingView()?.pauseAnimation()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (loadingContainer.visibility == View.VISIBLE) {
            getLoadingView()?.resumeAnimation()
        }
    }
}
