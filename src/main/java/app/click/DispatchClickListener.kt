/*
 * Routes clicks from many screens through one View.OnClickListener. The integer type fixed at
 * construction picks a branch, and target is cast to the class that branch expects, so a
 * mismatched pair throws ClassCastException on the first click. Most branches forward the click to
 * a method of the target. Types 8, 9 and 13 first drop repeated clicks, and type 15 returns the
 * selected photos as an activity result. Any other type opens a view intent from
 * RecordAboutActivity and logs failures.
 */
package app.click

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import app.browse2.BrowseFragment
import app.edit.EditRecordFragment
import app.edit.EditViewModel
import app.search.adapter.SearchRecordItemHolder
import app.tips.TipsBanner
import com.garberex.appcompat.emptypage.COUIEmptyStatusPage
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUICheckBoxItemView
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.XORUtil
import com.renlano.browsefile.home.view.SubTitleLayout
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.editrecord.R
import com.renlano.playback.view.PlaySettingFooterPreference
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.PopViewWidget
import com.renlano.record.draviria.view.PictureSelectActivity
import com.renlano.setting.about.RecordAboutActivity
import search.SearchFragment
import util.ActionFactory

/**
 * Nothing checks type at construction; any value outside 0 to 15, negative ones included, reaches
 * the final branch.
 */
class DispatchClickListener(val target:Any,val type:Int):View.OnClickListener{
    override fun onClick(v: View){
        when(type){
            // Types 0 to 2 pass the target and the clicked view to a static a method of the
            // target's class.
            0 -> COUIEmptyStatusPage.a(target as COUIEmptyStatusPage,v)
            1 -> COUILockScreenPwdInputLayout.a(target as COUILockScreenPwdInputLayout,v)
            2 -> COUICheckBoxItemView.a(target as COUICheckBoxItemView,v)
            3 -> {
                val viewer = target as PhotoViewerActivity
                val defaultFlags = PhotoViewerActivity.defaultFlags
                @Suppress("DEPRECATION")
                viewer.onBackPressed()
            }
            4 -> {
                val browse = target as BrowseFragment
                val defaultState = BrowseFragment.DEFAULT_STATE
                // searchFragment may be null, in which case the click does nothing.
                val searchFragment = browse.searchFragment
                searchFragment?.onClickCancel()
            }
            5 -> {
                val tipsBanner = target as TipsBanner
                val defaultState = TipsBanner.DEFAULT_STATE
                tipsBanner.handleClick(v)
            }
            6 -> {
                val subTitle = target as SubTitleLayout
                val defaultState = SubTitleLayout.defaultState
                // stateHolder may be null; when present it gets the layout's current displayMode.
                subTitle.stateHolder?.onClick(subTitle.displayMode)
            }
            7 -> {
                val searchFragment = target as SearchFragment
                val constant = SearchFragment.DEFAULT_STATE
                searchFragment.onClickCancel()
            }
            8 -> {
                val holder = target as SearchRecordItemHolder
                val constant = SearchRecordItemHolder.DEFAULT_STATE
                // A quick click is only logged under the holder's tag; otherwise the current
                // record goes to the listener, if one is set.
                if(ClickUtils.isQuickClick()){
                    DebugUtil.i(holder.tag,"initSummaryItem isQuickClick")
                }else{
                    holder.listener?.onSummaryClick(holder.currentRecord())
                }
            }
            9 -> {
                val editRecord = target as EditRecordFragment
                val initialState = EditRecordFragment.INITIAL_STATE
                val companion = EditViewModel.Companion
                // A click within 700 ms of the last accepted one is ignored.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                var quickClick = false
                // Example: with the last accepted click at 10000 ms, a click at 10500 gives 500 <
                // 700, so it is dropped and lastClickTime stays the same; a click at 10700 gives
                // 700, is accepted and becomes the new reference. lastClickTime is read through
                // the class, so all instances share this window.
                if(elapsedRealtime - EditViewModel.lastClickTime < 700L){
                    quickClick = true
                }else{
                    EditViewModel.lastClickTime = elapsedRealtime
                }
                if(!quickClick){
                    // Only red_circle_icon acts, but a click on any other id still moves
                    // lastClickTime when it passes the check.
                    when(v.id){
                        R.id.red_circle_icon -> {
                            val viewModel = editRecord.viewModel
                            // When playback is stopped at or past playEndTime, the player seeks to
                            // playStartTime first, so playBtnClick starts from the range start
                            // rather than the end.
                            if(!viewModel.playerController.isPlaying() && viewModel.playerController.currentTimeMillis.getValueWithDefault() >= viewModel.playEndTime.getValueWithDefault()){
                                viewModel.playerController.seekTime(viewModel.playStartTime.getValueWithDefault())
                            }
                            viewModel.playerController.playBtnClick()
                            PermissionUtils.checkNotificationPermission(editRecord.activity)
                        }
                    }
                }
            }
            10 -> {
                val editViewModel = target as EditViewModel
                val companion = EditViewModel.Companion
                when(v.id){
                    // remove trims with 2 and extract with 1, each followed by its own statistics
                    // call; other ids do nothing.
                    R.id.remove -> {
                        editViewModel.trim(2)
                        CuttingStaticsUtil.addTrimDelete()
                    }
                    R.id.extract -> {
                        editViewModel.trim(1)
                        CuttingStaticsUtil.addTrimExtract()
                    }
                }
            }
            11 -> {
                val preference = target as PlaySettingFooterPreference
                // clickListener is optional; without one the click is ignored.
                preference.clickListener?.onClick()
            }
            12 -> {
                // target is any View here. Its context is passed only if it is an Activity,
                // otherwise null, along with a one-element list holding the image read permission.
                val context = (target as View).context
                PermissionUtils.goToAppSettingConfigurePermissions(if(context is Activity) context else null, arrayListOf(PermissionUtils.READ_IMAGE_PERMISSION()))
            }
            13 -> {
                val popActivity = target as PopViewLoadingActivity
                val companion = PopViewLoadingActivity.Companion
                // When ClickUtils reports a fast double click, the activity is left open.
                if(!ClickUtils.isFastDoubleClick()){
                    popActivity.finishActivity()
                }
            }
            14 -> {
                val widget = target as PopViewWidget
                val defaultValue = PopViewWidget.DEFAULT_VALUE
                widget.dismiss()
            }
            15 -> {
                val pictureSelect = target as PictureSelectActivity
                val companion = PictureSelectActivity.Companion
                val intent = Intent()
                val value = pictureSelect.viewModel.selectedLive.value
                // A null selection sends an empty list; the value is copied into a new ArrayList,
                // since putParcelableArrayListExtra takes only an ArrayList.
                intent.putParcelableArrayListExtra("selectedPhotos", ArrayList(value ?: ArrayList()))
                pictureSelect.adapter.clearImageCache()
                pictureSelect.setResult(-1, intent)
                pictureSelect.finish()
            }
            else -> {
                val recordAbout = target as RecordAboutActivity
                val constant = RecordAboutActivity.DEFAULT_STATE
                // Any exception from parsing the URI or starting the activity is caught and logged
                // with its message instead of escaping onClick.
                runCatching{
                    val uri = Uri.parse(XORUtil.enOrDecrypt("", 8))
                    val intent = Intent("android.intent.action.VIEW", uri)
                    intent.addFlags(268435456)
                    recordAbout.startActivity(intent)
                }.onFailure { e ->
                    ActionFactory.logError("jumpToICPPage error ", e.message, "TAG")
                }
            }
        }
    }
}
