/*
 * Ties the animation view inside loadingContainer to a lifecycle, pausing it on pause, resuming it
 * on resume and cancelling it on destroy, each only while the container is visible. The view is
 * found once by id and cached. On destroy the control cancels the animation and unregisters
 * itself.
 */
package com.renlano.playback

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.R

class LoadingViewControl(
    val lifecycle: Lifecycle,
    val loadingContainer: View,
    val contentContainer: View,
    val errorContainer: View
) : DefaultLifecycleObserver {
    private var loadingView: EffectiveAnimationView? = null

    /**
     * Cancels and drops the cache only while the container is visible; a later call looks the view
     * up again.
     */
    internal fun releaseAnimation() {
        if (loadingContainer.visibility == View.VISIBLE) {
            getLoadingView()?.cancelAnimation()
            loadingView = null
        }
    }

    fun getLoadingAnimView(): EffectiveAnimationView? = getLoadingView()

    fun stopLoadingAnimation() {
        getLoadingView()?.cancelAnimation()
    }

    private fun getLoadingView(): EffectiveAnimationView? {
        // Caches the result of the lookup, but a null result is not cached, so a missing view is
        // searched for again each time.
        return loadingView ?: loadingContainer.findViewById<EffectiveAnimationView>(R.id.loadingView).also {
            loadingView = it
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        releaseAnimation()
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
