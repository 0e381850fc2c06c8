/*
 * An edit dialog that asks for a recording's file name, validates it and hands the save back to
 * the activity. onInitCustomView shows the summary checkbox only when the summary setting is true.
 * onSave rejects an empty name, a name starting with a dot, and a changed name whose file already
 * exists, then records analytics and calls the activity's save. To locate the existing file, it
 * sends a component request that interceptors may answer, or otherwise calls a reflected action
 * method. The callback is cast to RecorderActivity in every handler, so it must be that activity.
 */
package com.renlano.record.views.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import app.recorder.api.getAmplitudeCurrentTime
import app.recorder.api.getRecordType
import app.recorder.api.getSuffix
import callback.DialogCallback
import com.garberex.appcompat.checkbox.COUICheckBox
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.OSDKCompatUtils
import com.renlano.common.R
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.record.RecorderActivity
import app.interceptor.Interceptor
import logging.ErrorLog
import recorder.RecorderComponent
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import app.stitch.StitchRequest
import summary.SummaryActions
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList

/**
 * content is the current name without its suffix; it fills the edit field through
 * getOriginalContent and is compared with the edited name on save.
 */
class SaveFileAlertDialog(
    private val content: String,
    private val dialogCallback: DialogCallback,
    activity: Activity
) : AbsEditAlertDialog(activity) {

    private var checkBox: COUICheckBox? = null

    override fun onInitCustomView(customView: View) {
        getEditText()?.setHint(R.string.enter_filename)
        checkBox = customView.findViewById(R.id.cb_summary)
        // If the layout has no cb_summary view, nothing is toggled here, and onSave later skips
        // the summary choice because a null view is never VISIBLE.
        if (checkBox != null) {
            // A null or false summary value hides the box.
            if (SummaryActions.querySummaryValue()?.value == true) {
                checkBox?.visibility = View.VISIBLE
            } else {
                checkBox?.visibility = View.GONE
            }
        }
    }

    override fun getOriginalContent(): String {
        return content
    }

    override fun onSave() {
        var newContent = this.newContent
        // TextUtils.isEmpty treats both null and "" as empty, so each shows the no-filename note
        // and keeps the dialog open.
        if (TextUtils.isEmpty(newContent)) {
            showTextNote(R.string.error_none_filename)
            return
        } else if (newContent.startsWith(".")) {
            showTextNote(R.string.notify_illegal_emoji_new)
            return
        }
        // Example: if getSuffix() returned ".mp3", the edited name "Meeting" gives "Meeting.mp3".
        val displayName = newContent + getSuffix()
        // An unchanged name skips the existence check, so the recording's own file is not reported
        // as a clash.
        val isContain = content == newContent
        if (!isContain) {
            // From Android Q onward, the check asks FileUtils about a relative path; before Q it
            // looks directly on disk beside the current record file.
            val isExist = if (BaseUtil.isAndroidQOrLater()) {
                // Without the recorder component the path stays null and is checked as an empty
                // string.
                val relativePath = if (RecorderComponent.hasComponent()) {
                    // Let the interceptors answer first, otherwise call the action method by reflection
                    val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getRelativePath"))
                    // The reflected action method is looked up on the class resolved from the
                    // request's component name.
                    val clazz = ClassResolver.resolve(request.componentName)
                    val result = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    // Global interceptors are collected and iterated together with the request's
                    // own; the first one that returns true ends the loop, and whatever it put into
                    // result is used.
                    InterceptorChain.collectInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.joinedIterator(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, result)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        // The method is found by the action name, here getRelativePath.
                        val method = ReflectHelper.findMethod(clazz, request.actionName)
                        if (method == null) {
                            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = Modifier.isStatic(method.modifiers)
                            // Static methods are invoked with a null receiver; instance methods
                            // need an instance from InstanceProvider, and without one the result
                            // stays unset.
                            val target = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                            if (!isStatic && target == null) {
                                ErrorLog.logNullInstance()
                            } else {
                                try {
                                    val params = request.params
                                    // Request params, when present, are spread as varargs.
                                    val value = if (params != null) method.invoke(target, *params) else method.invoke(target)
                                    // Only a String return is stored, so any other return leaves
                                    // result.value unset.
                                    if (value is String) {
                                        result.value = value
                                    }
                                } catch (e: IllegalAccessException) {
                                    // Every failure is logged the same way and leaves result.value
                                    // unset, so the check continues with an empty path.
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: InvocationTargetException) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: Exception) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                }
                            }
                        }
                    }
                    result.value as String?
                } else {
                    null
                }
                FileUtils.isFileExist(relativePath ?: "", displayName)
            } else {
                val recordFilePath = if (RecorderComponent.hasComponent()) {
                    // Let the interceptors answer first, otherwise call the action method by reflection
                    val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getRecordFilePath"))
                    val clazz = ClassResolver.resolve(request.componentName)
                    val result = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.collectInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.joinedIterator(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, result)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findMethod(clazz, request.actionName)
                        if (method == null) {
                            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = Modifier.isStatic(method.modifiers)
                            val target = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                            if (!isStatic && target == null) {
                                ErrorLog.logNullInstance()
                            } else {
                                try {
                                    val params = request.params
                                    val value = if (params != null) method.invoke(target, *params) else method.invoke(target)
                                    if (value is String) {
                                        result.value = value
                                    }
                                } catch (e: IllegalAccessException) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: InvocationTargetException) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: Exception) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                }
                            }
                        }
                    }
                    result.value as String?
                } else {
                    null
                }
                // Example: the record path "/rec/A.mp3" and displayName "B.mp3" check
                // "/rec/B.mp3"; with an empty path the parent is null, and the name alone is
                // checked.
                File(File(recordFilePath ?: "").parent, displayName).exists()
            }
            if (isExist) {
                // An existing target shows the error_title note and keeps the dialog open.
                showTextNote(R.string.error_title)
                return
            }
        }
        // Analytics flag: "1" if the title was edited, "0" if not.
        val newName = if (isTitleChange) "1" else "0"
        DebugUtil.i("SaveFileAlertDialog", "onSave: displayName = $displayName, nameEdited = $newName")
        BuryingPoint.addRecordMode(getRecordType().toString(), newName)
        BuryingPoint.addRecordType(getRecordType())
        BuryingPoint.addRecordDuration(getAmplitudeCurrentTime())
        // "2" marks a save click; onCancel sends "1".
        BuryingPoint.addClickSaveRecord("2")
        // The summary choice counts only when the checkbox is shown; it is read back through the
        // activity's saveDialog.
        if ((dialogCallback as RecorderActivity).saveDialog?.checkBox?.visibility == View.VISIBLE) {
            (dialogCallback as RecorderActivity).needSummary = dialogCallback.saveDialog?.checkBox?.isChecked ?: false
            SummaryStaticUtil.addShowStartSummaryEvent("record")
        }
        (dialogCallback as RecorderActivity).saveRecordInfo(displayName, content + getSuffix())
        dismiss()
    }

    override fun onCancel() {
        // Cancel records the click, closes the dialog, then asks OSDKCompatUtils to restore the
        // activity's translucency state.
        BuryingPoint.addClickSaveRecord("1")
        dismiss()
        OSDKCompatUtils.setConvertFromTranslucent(dialogCallback as RecorderActivity)
    }

    override fun onWindowDetached() {
        (dialogCallback as RecorderActivity).setClickViewsEnabled(true)
        super.onWindowDetached()
    }
}
