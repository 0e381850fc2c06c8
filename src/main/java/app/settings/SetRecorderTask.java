/*
 * Runnable that performs one of several updates for the record settings fragment, chosen by an
 * action number fixed at construction. Action 0 and any unknown number refresh the photo-mark
 * recommendation. Action 1 gathers the call-summary switch state, action 2 reads the audio format
 * and action 3 reads the record-mode state. Actions 1 to 3 report back by sending a message to the
 * fragment's handler.
 */
package app.settings;

import android.content.Context;
import android.os.Message;
import android.provider.Settings;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.utils.FunctionOption;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.common.utils.RecordModeUtil;
import com.renlano.setting.setting.callsummary.ThirdRecordResultBean;

import java.util.Objects;


public final class SetRecorderTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 3, with every other value taking the default branch.
     */
    public final int action;
    public final RecordSettingsFragment fragment;

    @Override
    public final void run() {
        int action = this.action;
        boolean switchOn = false;
        int summaryType = 1;
        switch (action) {
            case 0: {
                RecordSettingsFragment settingsFragment = this.fragment;
                int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
                Objects.requireNonNull(settingsFragment);
                // When the photo-mark recommendation feature is supported, this branch turns it
                // off; otherwise it follows the read-images permission.
                if (FunctionOption.isSupportPhotoMarkRecommend()) {
                    settingsFragment.updatePhotoMarkRecommend(false, false);
                    return;
                } else if (PermissionUtils.hasReadImagesPermission()) {
                    settingsFragment.updatePhotoMarkRecommend(true, false);
                    return;
                } else {
                    settingsFragment.updatePhotoMarkRecommend(false, false);
                    // Without the permission the recommendation is first shown as off; a
                    // permission request is then launched only if the fragment has a launcher.
                    if (settingsFragment.permissionLauncher != null) {
                        settingsFragment.permissionLauncher.launch(new String[]{PermissionUtils.READ_IMAGE_PERMISSION()});
                        return;
                    }
                    return;
                }
            }
            case 1: {
                RecordSettingsFragment settingsFragment = this.fragment;
                int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
                Objects.requireNonNull(settingsFragment);
                ThirdRecordResultBean.Companion companion = ThirdRecordResultBean.Companion;
                Context appContext = BaseApplication.getAppContext();
                Objects.requireNonNull(appContext, "getAppContext()");
                boolean summaryAvailable;
                // With global summary support the switch comes from the secure setting (1 means
                // on, default 0) and the type is 3; otherwise the type is 2 if third-party
                // recording supports summary, else it stays 1.
                if (companion.isSupportGlobalSummary(appContext)) {
                    if (Settings.Secure.getInt(BaseApplication.getAppContext().getContentResolver(), "auto_smart_voice_switch_status", 0) == 1) {
                        switchOn = true;
                    }
                    summaryType = 3;
                    summaryAvailable = companion.isGlobalSummaryAvailable();
                } else {
                    switchOn = companion.isThirdRecordSwitchStateOn();
                    if (companion.isThirdRecordSupportSummary()) {
                        summaryType = 2;
                    }
                    summaryAvailable = companion.isThirdRecordSummaryAvailable();
                }
                ThirdRecordResultBean thirdRecordResultBean = new ThirdRecordResultBean(switchOn, summaryType, summaryAvailable);
                // The bean is delivered as the object of message 261 instead of being applied
                // here.
                Message message = settingsFragment.messageHandler.obtainMessage(261);
                message.obj = thirdRecordResultBean;
                settingsFragment.messageHandler.sendMessage(message);
                return;
            }
            case 2: {
                RecordSettingsFragment settingsFragment = this.fragment;
                Message message = settingsFragment.messageHandler.obtainMessage(259);
                // The audio format value travels in arg1 of message 259.
                message.arg1 = OPSettingUtils.getOPAudioFormat(BaseApplication.getAppContext());
                settingsFragment.messageHandler.sendMessage(message);
                return;
            }
            case 3: {
                RecordSettingsFragment settingsFragment = this.fragment;
                int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
                Objects.requireNonNull(settingsFragment);
                // The red dot shows until the stored flag becomes true; a missing flag counts as
                // false, so the dot shows.
                settingsFragment.showRedDot = !PrefUtil.getBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", false);
                settingsFragment.recordMode = RecordModeUtil.getModeValue();
                // Both fields are set before message 260 is sent, which carries no data of its
                // own.
                settingsFragment.messageHandler.sendEmptyMessage(260);
                return;
            }
            default: {
                RecordSettingsFragment settingsFragment = this.fragment;
                int defaultIndex = RecordSettingsFragment.DEFAULT_INDEX;
                Objects.requireNonNull(settingsFragment);
                // This is the only call in this code that passes true as the second argument.
                settingsFragment.updatePhotoMarkRecommend(FunctionOption.isSupportPhotoMarkRecommend(), true);
                return;
            }
        }
    }

    public SetRecorderTask(RecordSettingsFragment recordSettingsFragment, int action) {
        this.action = action;
        this.fragment = recordSettingsFragment;
    }
}
