/*
 * Routes many unrelated UI and IPC callbacks through one adapter. Each interface method casts
 * delegate to the type it expects, then forwards or handles the event. For shared entry points
 * (activity results, navigation selection, message supply), the integer considered picks the
 * branch, so the caller must pair considered with a delegate of matching type; every cast is
 * unchecked and a mismatch throws ClassCastException. Two activity-result branches make an inline
 * component call: they build a StitchRequest, let global and request interceptors claim it, and
 * otherwise find the action method by reflection and invoke it statically or on a registered
 * instance.
 */
package app.dispatch

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import binding.PagerBinding
import app.browse2.BrowseFragment
import browsefile.BrowseFileAction
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUIIndividualStatementDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.oplus.epona.Call
import com.oplus.epona.Response
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.base.BaseActivity
import com.renlano.base.splitwindow.FoldingWindowObserver
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.permission.PermissionProxyActivity
import com.renlano.record.RecorderActivity
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import com.stfalcon.imageviewer.R
import component.ComponentInstances
import component.ComponentRegistry
import edit.EditFragment
import eponalog.EponaLogger
import app.interceptor.Interceptor
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import markapi.MultiDraviRiaAction
import marklist.MarkListAdapter
import messages.MessageSupplier
import draviria.DraviRiaDelegate
import draviria.PopViewFinishCallback
import draviria.PopViewLoadingCallback
import playback.PlaybackContainerFragment
import recorderapi.RecorderViewModelApi
import result.ResultHolder
import settings.PictureMarkSettings
import stitch.StitchLog
import stitch.StitchManager
import app.stitch.StitchRequest
import viewerconfig.PhotoViewerHolder

/**
 * Shared listener that dispatches to one of several callbacks depending on [considered].
 */
class MultiListenerAdapter(
    val considered: Int,
    val delegate: Any,
) : InputConnectionCompat.OnCommitContentListener, COUIInputView.OnEditTextChangeListener,
    COUICheckBox.OnStateChangeListener,
    Call.Callback, MessageSupplier,
    BottomNavigationView.OnNavigationItemSelectedListener,
    FoldingWindowObserver.OnScreenFoldStateChangeListener,
    NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<Any?>,
    WaveRecyclerView.OnDragListener,
    COUIPageIndicator.OnIndicatorDotClickListener,
    MarkListAdapter.OnMarkRemoveListener
{
    // The dragged flag is set only when the play state is 3 or 5, while the trim-drag statistic is
    // recorded on every drag regardless of state.
    override fun onDrag() {
        val fragment = delegate as EditFragment
        val state = fragment.viewModel.playState.value
        if (state == 3 || state == 5) {
            DebugUtil.i("EditViewModel", "onDraged")
            fragment.viewModel.dragged = true
        }
        CuttingStaticsUtil.addTrimDragWave()
    }

    // The shape of result depends on the branch: a permission map when considered is 10, a
    // nullable ActivityResult when it is 12, and a non-null ActivityResult for any other value,
    // where a null result would throw at the cast.
    override fun onActivityResult(result: Any?) {
        when (considered) {
            10 -> {
                // The suppressed warning covers the unchecked cast to Map<String, Boolean>;
                // because generics are erased, a map of other types would only fail later when its
                // entries are read.
                @Suppress("UNCHECKED_CAST")
                PermissionProxyActivity.onPermissionsResult(
                    delegate as PermissionProxyActivity,
                    result as Map<String, Boolean>
                )
            }
            12 -> {
                val fragment = delegate as PlaybackContainerFragment
                val activityResult = result as ActivityResult?
                val resultCode = activityResult?.resultCode
                // A null result or null code counts as not OK. Among non-OK codes only 1004
                // refreshes the browse view model, and any other code is ignored.
                if (resultCode == null || resultCode != Activity.RESULT_OK) {
                    if (resultCode != null && resultCode == 1004) {
                        BrowseFileAction.onPlaybackResult(fragment.browseFileViewModel)
                    }
                } else {
                    // Only a result flagged is_clipped_save does anything further; a missing
                    // record id falls back to -1.
                    if (activityResult?.data?.getBooleanExtra("is_clipped_save", false) == true) {
                        val recordId = activityResult.data?.getLongExtra("clipped_save_record_id", -1L) ?: -1L
                        val isSmallWindow =
                            BrowseFileAction.getWindowType(fragment.browseFileViewModel)?.value == WindowType.SMALL
                        val playModel: StartPlayModel?
                        if (recordId > 0L && !isSmallWindow) {
                            playModel = StartPlayModel(recordId)
                            playModel.isFromOtherApp = fragment.playbackViewModel?.fromOtherApp ?: false
                        } else {
                            playModel = null
                        }
                        val viewModel = fragment.browseFileViewModel
                        if (BrowseFileAction.isSupported()) {
                            // Calls setViewModelPlayData on the BrowseFile component with the
                            // browse view model and the possibly null play model, in that order.
                            val request = StitchRequest.Builder("BrowseFile", "setViewModelPlayData")
                                .params(arrayOf<Any?>(viewModel, playModel))
                                .build()
                            val componentClass = ComponentRegistry.getComponentClass(request.componentName)
                            val stitchResult = ResultHolder()
                            val interceptors = ArrayList<Interceptor>()
                            // Global interceptors are added first, so they run before the
                            // request's own. The first one returning true claims the request,
                            // which stops the rest of the chain and skips the reflective call.
                            StitchManager.addGlobalInterceptors(interceptors)
                            interceptors.addAll(request.interceptors)
                            val iterator = interceptors.iterator()
                            var intercepted = false
                            while (iterator.hasNext()) {
                                if (iterator.next().intercept(request, stitchResult)) {
                                    intercepted = true
                                    break
                                }
                            }
                            if (!intercepted) {
                                // A missing action method is logged and the call is skipped
                                // without throwing.
                                val method = StitchManager.findActionMethod(componentClass, request.actionName)
                                if (method == null) {
                                    StitchLog.logError(
                                        "actionMethod is null " + request.componentName + ",action = " + request.actionName
                                    )
                                } else {
                                    val isStatic = Modifier.isStatic(method.modifiers)
                                    // Non-static actions need the registered component instance as receiver
                                    val target: Any? = if (isStatic) {
                                        null
                                    } else {
                                        ComponentInstances.getInstance(request.componentName, componentClass)
                                    }
                                    // A non-static action with no registered instance is logged
                                    // rather than invoked with a null receiver, which would throw.
                                    if (!isStatic && target == null) {
                                        StitchLog.logNoInstance()
                                    } else {
                                        try {
                                            val params = request.params
                                            // Null params select the no-argument call; otherwise
                                            // the array is spread as positional arguments, so its
                                            // order must match the action's parameter list.
                                            val value = if (params != null) {
                                                method.invoke(target, *params)
                                            } else {
                                                method.invoke(target)
                                            }
                                            if (value is Void) {
                                                stitchResult.value = value
                                            }
                                        } catch (e: IllegalAccessException) {
                                            // Every failure from the reflective call, including
                                            // exceptions thrown inside the action, is logged and
                                            // swallowed, so the result handling carries on to the
                                            // window check below.
                                            StitchLog.logException("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            StitchLog.logException("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            StitchLog.logException("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                        }
                        // In the small window no play model was passed, and the playback fragment
                        // is removed from its activity's fragment manager.
                        if (isSmallWindow) {
                            DebugUtil.d("PlaybackActivity", "remove play fragment")
                            fragment.activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
                        }
                    }
                }
            }
            else -> {
                // The default branch handles a picture pick; only an OK result carrying data
                // reaches the selected-photo list.
                val markDelegate = delegate as DraviRiaDelegate
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data != null) {
                    val photos = data.getParcelableArrayListExtra<Parcelable>("selectedPhotos")
                    if (!photos.isNullOrEmpty()) {
                        // Two or more photos go to the multi-picture flow, and exactly one photo
                        // is added as a mark directly.
                        if (photos.size >= 2) {
                            // The multi-select hook is deferred until the activity is resumed,
                            // while the setting and the component call below run immediately.
                            markDelegate.activity.lifecycleScope.launchWhenResumed {
                                markDelegate.onMultiPhotosSelected()
                            }
                            PictureMarkSettings.setMultiDraviRia(true)
                            val activity = markDelegate.activity
                            val loadingCallback = PopViewLoadingCallback(markDelegate)
                            val finishCallback = PopViewFinishCallback(markDelegate)
                            if (MultiDraviRiaAction.isSupported) {
                                // Starts the pop-view loading activity through the
                                // MultiDraviRiaAction component, passing the activity, the photos,
                                // both callbacks and the number 1002. The interception and
                                // reflection steps repeat the BrowseFile call above.
                                val request = StitchRequest.Builder(
                                    "MultiDraviRiaAction",
                                    "startPopViewLoadingActivity"
                                )
                                    .params(arrayOf<Any?>(activity, photos, loadingCallback, finishCallback, 1002))
                                    .build()
                                val componentClass = ComponentRegistry.getComponentClass(request.componentName)
                                val stitchResult = ResultHolder()
                                val interceptors = ArrayList<Interceptor>()
                                StitchManager.addGlobalInterceptors(interceptors)
                                interceptors.addAll(request.interceptors)
                                val iterator = interceptors.iterator()
                                var intercepted = false
                                while (iterator.hasNext()) {
                                    if (iterator.next().intercept(request, stitchResult)) {
                                        intercepted = true
                                        break
                                    }
                                }
                                if (!intercepted) {
                                    val method = StitchManager.findActionMethod(componentClass, request.actionName)
                                    if (method == null) {
                                        StitchLog.logError(
                                            "actionMethod is null " + request.componentName + ",action = " + request.actionName
                                        )
                                    } else {
                                        val isStatic = Modifier.isStatic(method.modifiers)
                                        // Non-static actions need the registered component instance as receiver
                                        val target: Any? = if (isStatic) {
                                            null
                                        } else {
                                            ComponentInstances.getInstance(request.componentName, componentClass)
                                        }
                                        if (!isStatic && target == null) {
                                            StitchLog.logNoInstance()
                                        } else {
                                            try {
                                                val params = request.params
                                                val value = if (params != null) {
                                                    method.invoke(target, *params)
                                                } else {
                                                    method.invoke(target)
                                                }
                                                if (value is Unit) {
                                                    stitchResult.value = value
                                                }
                                            } catch (e: IllegalAccessException) {
                                                StitchLog.logException("StitchManager", "execute", e)
                                            } catch (e: InvocationTargetException) {
                                                StitchLog.logException("StitchManager", "execute", e)
                                            } catch (e: Exception) {
                                                StitchLog.logException("StitchManager", "execute", e)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // With a single photo, marks are added only when both the host and its
                            // view model exist; otherwise the photo is dropped, but the same
                            // onPickResult(false, 3) call still follows.
                            val markHost = markDelegate.markHost
                            if (markHost != null) {
                                val viewModel = markHost.getViewModel()
                                if (viewModel != null) {
                                    // Adding marks runs on the IO dispatcher inside the view
                                    // model's scope, so it is cancelled if that view model is
                                    // cleared.
                                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                                        markDelegate.addPictureMarks(photos)
                                    }
                                }
                            }
                        }
                        // Any non-empty selection reports false. An empty list, a non-OK code or
                        // missing data all report true instead.
                        markDelegate.markCallback?.onPickResult(false, 3)
                    } else {
                        markDelegate.markCallback?.onPickResult(true, 3)
                    }
                } else {
                    markDelegate.markCallback?.onPickResult(true, 3)
                }
                // Picking is cleared on every path through this branch, after the callback has
                // been told the outcome.
                markDelegate.markHost?.setPicking(false)
            }
        }
    }

    // Replaces the mark data with the current list minus this mark, then tells the adapter which
    // mark went. List.minus drops only the first equal element, so a duplicate mark would remain.
    override fun onMarkRemove(mark: MarkDataBean) {
        val activity = delegate as RecorderActivity
        RecorderViewModelApi.removeMark(RecorderViewModelApi.getMarkData().minus(mark))
        activity.markRecyclerAdapter.setRemoveMarkData(mark)
    }

    // Converts an input-method content commit into a ContentInfoCompat payload and hands it to the
    // delegate view's receive-content handling.
    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?,
    ): Boolean {
        val view = delegate as View
        var extras = opts
        // Read permission is requested only when the input method grants it. If that request
        // fails, the commit is refused with false before any content is built.
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (ex: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed", ex
                )
                return false
            }
            val info = inputContentInfo.unwrap() as InputContentInfo
            // The extras are copied rather than mutated, which leaves the caller's bundle
            // unchanged. The unwrapped platform InputContentInfo is then attached under the
            // androidx key.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val data = ClipData(
            inputContentInfo.description,
            ClipData.Item(inputContentInfo.contentUri),
        )
        val payload = ContentInfoCompat.Builder(data, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(inputContentInfo.linkUri)
            .setExtras(extras)
            .build()
        // performReceiveContent returns the part the view did not consume, so true means
        // everything was accepted, and a partly or fully rejected payload yields false.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

    // The message depends on considered. A value of 5 formats the context into an add-task failure
    // text; any other value expects a PackageInfo and reports its versionName, which prints as
    // null when unset.
    override fun get(): Any {
        return when (considered) {
            5 -> {
                val ctx = delegate as Context
                "add Task failed: bean or context is null. context=$ctx"
            }
            else -> {
                val pkg = delegate as PackageInfo
                "versionName=" + pkg.versionName
            }
        }
    }

    // Sets the pager's current item to the clicked dot index, using ViewPager2's default smooth
    // scroll.
    override fun onClick(index: Int) {
        val binding = delegate as PagerBinding
        (binding.viewPager as ViewPager2).currentItem = index
    }

    // Both branches return true, so the navigation view treats the item as selected even when the
    // click is ignored.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (considered) {
            7 -> {
                val activity = delegate as PhotoViewerActivity
                // The viewer's current position is mapped to a file through the configured lookup.
                // A missing config, a missing lookup or a non-File result makes the click do
                // nothing.
                val fileForPosition = PhotoViewerHolder.config?.fileForPosition
                val image = fileForPosition?.invoke(activity.viewer().currentPosition)
                if (image is File) {
                    if (item.itemId == R.id.save_to_gallery) {
                        // Saving is launched on the IO dispatcher in the activity's scope, keeping
                        // it off the main thread.
                        activity.scope.launch(Dispatchers.IO) {
                            activity.saveToGallery(image)
                        }
                    } else if (item.itemId == R.id.share) {
                        // Shares the image through a FileProvider whose authority is the package
                        // name plus .fileProvider, which must match the manifest declaration. The
                        // read-grant flag lets the chosen app open the content URI.
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", image)
                        )
                        intent.type = "image/*"
                        activity.startActivity(Intent.createChooser(intent, ""))
                    }
                }
                return true
            }
            else -> {
                val fragment = delegate as BrowseFragment
                // Rapid repeat clicks are logged and dropped, so one tap cannot trigger navigation
                // twice.
                if (ClickUtils.isFastDoubleClick()) {
                    DebugUtil.i(fragment.logTag, "isFastDoubleClick return")
                } else {
                    DebugUtil.i("BrowseFragment", "item >> $item")
                    fragment.handleNavigationItem(item)
                }
                return true
            }
        }
    }

    // A RemoteException from forwarding the response is logged and not rethrown, while other
    // exceptions propagate to the caller.
    override fun onReceive(response: Response) {
        try {
            (delegate as com.oplus.epona.e_2).onReceive(response)
        } catch (e2: RemoteException) {
            EponaLogger.log("Epona->RemoteTransfer", "failed to asyncCall and exception is %s", e2.toString())
        }
    }

    // Each text change is passed on together with the delegate layout as the first argument.
    override fun afterTextChange(editable: Editable) {
        COUILockScreenPwdInputLayout.b(delegate as COUILockScreenPwdInputLayout, editable)
    }

    // The fold state is forwarded unchanged to the activity.
    override fun onScreenFoldStateChanged(state: Int) {
        (delegate as BaseActivity).onFoldStateChanged(state)
    }

    // The checkbox and its new state are passed on with the delegate dialog as the first argument.
    override fun onStateChanged(box: COUICheckBox, state: Int) {
        COUIIndividualStatementDialog.c(delegate as COUIIndividualStatementDialog, box, state)
    }
}
