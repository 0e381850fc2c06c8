/*
 * Builds and drives the recorder settings screen, a preference list whose rows depend on region,
 * device features and cloud sync state. onCreateView picks one of two preference XML sets, sets up
 * the toolbar and edge-to-edge insets, finds each row and attaches click listeners. onResume calls
 * refreshSettings, which queues background tasks on a single-thread executor. SettingHandler,
 * bound to the main looper, writes the summary text for the sync, format, mode and third-app rows
 * from the fragment's fields and the message arguments. Clicks open single-choice bottom dialogs,
 * launch other screens, or dispatch feedback through an interceptor chain and a reflectively found
 * method. onDestroy dismisses dialogs, shuts down the executor and clears pending messages.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import kotlin.Unit;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.adapter.ChoiceListAdapter;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.utrace.sdk.internal.ManagerTask;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.AppUtil;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.OS12FeatureUtil;
import com.renlano.base.utils.OpenIdUtils;
import com.renlano.common.R;
import com.renlano.common.flexible.FollowHandPanelUtils;
import com.renlano.common.permission.PermissionProxyActivity;
import com.renlano.common.utils.MultiChoiceClickListener;
import com.renlano.common.utils.FunctionOption;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.common.utils.RecordModeUtil;
import com.renlano.common.utils.ViewUtils;
import com.renlano.common.widget.AutoIndentPreferenceFragment;
import com.renlano.setting.about.RecordAboutActivity;
import com.renlano.setting.setting.callsummary.ThirdAppRecordSupport;
import com.renlano.setting.setting.callsummary.ThirdRecordResultBean;

import app.action.FeedBackAction;
import component.ClassResolver;
import component.InstanceProvider;
import app.interceptor.Interceptor;
import logging.ErrorLog;
import result.ResultHolder;
import app.stitch.StitchRequest;
import app.ui.popup.PopupClickListener;

import util.ActionFactory;
import util.InterceptorChain;
import util.Logger2;
import util.ReflectHelper;

import cloud.CloudSyncActions;
import cloud2.CloudTipManager;

import listener.FormatSelectListener;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dialog.FormatDialogHelper;
import mode.ModeDialogHost;

import task.DelayedAction;

public class RecordSettingsFragment extends AutoIndentPreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {


    /**
     * Keys matched in onPreferenceClick and passed to findPreference; each must equal the key used
     * in the preference XML, or the row stays null and its listener is never attached.
     */
    private static final String KEY_SYNC = "pref_setting_record_sync";
    private static final String KEY_FORMAT = "pref_setting_record_format";
    private static final String KEY_MODE = "pref_setting_record_mode";
    private static final String KEY_FEED_BACK = "pref_record_feed_back";
    private static final String KEY_ABOUT = "pref_record_about";
    private static final String KEY_THIRD_APP = "pref_setting_record_for_third_app";
    private static final String TAG = "SetRecorder";
    private static final String KEY_PHOTO_RECOMMENDATION = "pref_setting_record_picture_recommendation";
    /**
     * Empty summary used by the sync row when sync is off, so the summary line is cleared instead
     * of showing stale text.
     */
    private static final String DEFAULT_STRING_VALUE = "";
    /**
     * Message codes for SettingHandler; each selects one case in handleMessage, and any other
     * value is only logged as unknown.
     */
    private static final int UPDATE_FORMAT_SUMMARY = 259;
    private static final int UPDATE_SYNC_SUMMARY = 257;
    private static final int UPDATE_THIRD_APP_ITEM = 261;
    private static final int UPDATE_MODE_SUMMARY = 260;
    /**
     * Passed to runCloudSync when the sync row is clicked; its handler case opens the cloud
     * setting screen only if the fragment still has a context.
     */
    private static final int MSG_TO_CLOUD_ACTIVITY = 258;
    public static final int DEFAULT_INDEX = 0;

    /**
     * One worker thread, so queued tasks run one at a time in the order submitted. onDestroy shuts
     * it down and sets it to null, which is why most callers test it for null first.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so handleMessage touches the preferences on the main thread
     * whichever thread sends the message.
     */
    public final SettingHandler messageHandler = new SettingHandler();

    /**
     * Each row is null when the inflated XML has no matching key; syncPref is only looked up when
     * the region supports cloud sync.
     */
    public COUIJumpPreference syncPref;
    public COUIJumpPreference formatPref;
    public COUIJumpPreference modePref;
    public COUIJumpPreference thirdAppPref;
    public FormatDialogHelper formatDialogHelper;

    /**
     * Registered in onCreateView with the permission proxy contract; results are delivered to a
     * SetRecorderListener.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    public COUIToolbar toolbar = null;

    /**
     * Read by the UPDATE_SYNC_SUMMARY case: 1 and 2 show the row as opened with different
     * summaries, -1 hides it when isExpRSA4 is true, and every other value shows it as not opened.
     */
    public int syncState = -1;
    /**
     * Current mode index. The handler maps 0, 1 and 2 to standard, conference and interview text,
     * and the mode dialog uses it directly as an index into its three-entry selection array, so it
     * must stay within 0..2 there.
     */
    public int recordMode;
    /**
     * Set once in onCreateView; it decides whether the mode row is visible and whether
     * refreshSettings queues the mode task.
     */
    public boolean supportMultiRecord;
    public COUISwitchPreference pictureRecommendPref;
    /**
     * When true, the mode summary update shows the red dot at the row's end; the first mode click
     * clears it and queues a task on the executor.
     */
    public boolean showRedDot;
    /**
     * Created on the first mode click, reused on later clicks, and released in onDestroy.
     */
    public ModeDialogHost modeDialogHelper;

    /**
     * The country code list of the feedback entry, read from the assets once per process.
     */
    private static String sCountryCodes = "";

    /**
     * Applies summary updates on the main thread. Apart from the format case, which reads
     * msg.arg1, and the third-app case, which reads msg.obj, each case reads fragment fields, so
     * those fields must be set before the message is handled.
     */
    public final class SettingHandler extends Handler {
        SettingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TO_CLOUD_ACTIVITY:
                    // getContext is null once the fragment is detached; the cloud screen is then
                    // not opened.
                    Context context = getContext();
                    if (context != null) {
                        CloudTipManager.launchCloudSettingActivity(context);
                    }
                    break;
                case UPDATE_FORMAT_SUMMARY:
                    // msg.arg1 carries the format code that updateFormatSummary turns into a
                    // label.
                    RecordSettingsFragment.this.updateFormatSummary(msg.arg1);
                    break;
                case UPDATE_MODE_SUMMARY:
                    if (modePref != null) {
                        Context recorderContext = BaseApplication.getAppContext();
                        String recordModeDesc = "";
                        // Any value outside 0..2 falls back to the standard mode text; for example
                        // recordMode 5 shows the same text as 0.
                        switch(recordMode) {
                            case 0:
                                recordModeDesc = recorderContext.getString(R.string.standard_mode);
                                break;
                            case 1:
                                recordModeDesc = recorderContext.getString(R.string.conference_mode);
                                break;
                            case 2:
                                recordModeDesc = recorderContext.getString(R.string.interview_mode);
                                break;
                            default:
                                recordModeDesc = recorderContext.getString(R.string.standard_mode);
                                break;
                        }
                        modePref.setAssignment(recordModeDesc);
                        // The red dot follows showRedDot on every update, so it disappears here
                        // once a click has cleared the flag.
                        if (RecordSettingsFragment.this.showRedDot) {
                            RecordSettingsFragment.this.modePref.setEndRedDotMode(1);
                            RecordSettingsFragment.this.modePref.showEndRedDot();
                        }else {
                            RecordSettingsFragment.this.modePref.dismissEndRedDot();
                        }
                    }
                    break;
                case UPDATE_SYNC_SUMMARY:
                    // Example: state 2 shows the row with the WLAN summary and opened text; state
                    // 0 shows it with an empty summary and not-opened text; state -1 hides it only
                    // when isExpRSA4 is true, otherwise it is treated like 0.
                    int cloudSyncState = RecordSettingsFragment.this.syncState;
                    if (cloudSyncState != 1) {
                        if (cloudSyncState != 2) {
                            if (cloudSyncState != -1 || !BaseUtil.isExpRSA4()) {
                                RecordSettingsFragment.this.syncPref.setVisible(true);
                                RecordSettingsFragment.this.syncPref
                                        .setSummary(DEFAULT_STRING_VALUE);
                                RecordSettingsFragment.this.syncPref
                                        .setAssignment(BaseApplication.getAppContext()
                                                .getString(R.string.did_not_open_of_settings));
                                break;
                            } else {
                                RecordSettingsFragment.this.syncPref.setVisible(false);
                            }
                        } else {
                            RecordSettingsFragment.this.syncPref.setVisible(true);
                            RecordSettingsFragment.this.syncPref
                                    .setSummary(BaseApplication.getAppContext().getString(R.string.sync_is_wlan));
                            RecordSettingsFragment.this.syncPref
                                    .setAssignment(BaseApplication.getAppContext()
                                            .getString(R.string.has_been_open_of_settings));
                        }
                    } else {
                        RecordSettingsFragment.this.syncPref.setVisible(true);
                        RecordSettingsFragment.this.syncPref
                                .setSummary(BaseApplication.getAppContext().getString(R.string.sync_is_unlimited));
                        RecordSettingsFragment.this.syncPref
                                .setAssignment(BaseApplication.getAppContext().getString(R.string.has_been_open_of_settings));
                    }
                    break;
                case UPDATE_THIRD_APP_ITEM:
                    if (thirdAppPref != null) {
                        // The sender must put a ThirdRecordResultBean in msg.obj; any other object
                        // makes this cast throw.
                        ThirdRecordResultBean thirdAppInfoBean = (ThirdRecordResultBean) msg.obj;
                        thirdAppPref.setAssignment(thirdAppInfoBean.getStateOn() ?
                                BaseApplication.getAppContext().getString(R.string.has_been_open_of_settings) :
                                BaseApplication.getAppContext().getString(R.string.did_not_open_of_settings));
                        // Version 3 always uses the smart voice title; version 2 uses it unless
                        // the device is both Android V or later and a light OS; other versions
                        // keep the v2 title.
                        int title = R.string.record_audio_for_third_app_v2;
                        switch (thirdAppInfoBean.getSupportSummaryVersion()) {
                            case 2:
                                if (!(BaseUtil.isAndroidVOrLater() && BaseUtil.isLightOS())) {
                                    title = R.string.third_record_app_name_smart_voice;
                                }
                                break;
                            case 3:
                                title = R.string.third_record_app_name_smart_voice;
                                break;
                            default:
                                break;
                        }
                        // The v1 summary is kept unless the bean reports a summary as available
                        // and the version is 2 or 3, which pick the V2 or V3 text.
                        int summary = R.string.settings_main_summary_v1;
                        if (thirdAppInfoBean.getSummaryAvailable()){
                            switch (thirdAppInfoBean.getSupportSummaryVersion()) {
                                case 2:
                                    summary = R.string.settings_main_summary_V2;
                                    break;
                                case 3:
                                    summary = R.string.settings_main_summary_V3;
                                    break;
                            }
                        }
                        thirdAppPref.setTitle(title);
                        thirdAppPref.setSummary(summary);
                    }
                    break;
                default:
                    DebugUtil.w(TAG, "unknown msg.what " + msg.what);
                    break;
            }
        }
    }

    /**
     * The preferences are added in onCreateView, once the region decides which set applies.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Calls super first so the list view exists, then fills the list and wires listeners. Rows not
     * found here stay null for the fragment's life, which is why later code checks them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The host must be an AppCompatActivity, since the cast is not checked.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // The layout must contain this toolbar id, as the result is used without a null check.
            toolbar = view.findViewById(com.renlano.setting.R.id.toolbar);
            toolbar.setIsTitleCenterStyle(false); //set style left
            activity.setSupportActionBar(toolbar);
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
                supportActionBar
                        .setTitle(BaseApplication.getAppContext().getString(R.string.app_name_settings));
            }

            View root = activity.findViewById(com.renlano.setting.R.id.root_layout);
            if (root != null) {
                // The window stops fitting system windows itself, so the root view receives the
                // insets through the listener instead.
                WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
                ViewCompat.setOnApplyWindowInsetsListener(root, new SetRecorderInsetsCallback(activity));
            }
        }

        if (getListView() != null) {
            // With no item animator, rows change without animation when their summaries update;
            // forced dark is switched off for the list.
            getListView().setItemAnimator(null);
            getListView().setForceDarkAllowed(false);
        }
        // In regions without cloud sync support the other XML is used and syncPref stays null;
        // runCloudSync also returns early there without queueing work.
        if (!CloudSyncActions.isRegionSupported()) {
            addPreferencesFromResource(com.renlano.setting.R.xml.settings_unspport_cloud);
        } else {
            addPreferencesFromResource(com.renlano.setting.R.xml.settings);
            syncPref = (COUIJumpPreference) findPreference(KEY_SYNC);
            if (syncPref != null) {
                syncPref.setOnPreferenceClickListener(this);
            }
        }

        Preference aboutPreference = (COUIJumpPreference) findPreference(KEY_ABOUT);
        if (aboutPreference != null) {
            aboutPreference.setOnPreferenceClickListener(this);
        }

        DebugUtil.i(TAG, "isDeviceProtectedStorage: " + (getActivity() != null
                ? getActivity().isDeviceProtectedStorage() : false));
        boolean showFeedback = false;
        // Feedback is shown only when the action is supported and the default locale's country
        // code occurs in the cached text. For example, country "DE" shows it only if the text
        // contains "DE". A locale with no country gives an empty code, which contains always
        // matches.
        if (FeedBackAction.isSupported()) {
            Context context = getContext();
            // the country code list is read from assets once and then cached
            if (TextUtils.isEmpty(sCountryCodes)) {
                try {
                    // Reads the whole asset in 8192-char chunks until read returns -1; the finally
                    // block closes the reader even when reading throws.
                    InputStream stream = context.getAssets().open("country_code.json");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192);
                    String text;
                    try {
                        StringBuilder builder = new StringBuilder();
                        char[] buffer = new char[8192];
                        int count;
                        while ((count = reader.read(buffer)) >= 0) {
                            builder.append(buffer, 0, count);
                        }
                        text = builder.toString();
                    } finally {
                        reader.close();
                    }
                    // The cache is set only on success; after a failure it stays empty, so the
                    // next view creation tries again and this time no country matches.
                    sCountryCodes = text;
                } catch (Exception e) {
                    DebugUtil.e(TAG, "read asset fail");
                }
            }
            showFeedback = sCountryCodes.contains(Locale.getDefault().getCountry());
        }
        if (showFeedback) {
            Preference feedbackPref = (COUIJumpPreference) findPreference(KEY_FEED_BACK);
            if (feedbackPref != null) {
                feedbackPref.setOnPreferenceClickListener(this);
            }
        } else {
            Preference feedbackPref = (COUIJumpPreference) findPreference(KEY_FEED_BACK);
            if (feedbackPref != null) {
                feedbackPref.setVisible(false);
            }
        }
        // Shows the app's version name as the summary of the version row.
        Preference version = (COUIPreference) findPreference("versionCode");
        if (version != null) {
            version.setTitle(BaseApplication.getAppContext().getString(R.string.version_num));
            version.setSummary(AppUtil.getAppVersionName());
        }

        formatPref = (COUIJumpPreference) findPreference(KEY_FORMAT);
        if (formatPref != null) {
            formatPref.setVisible(true);
            formatPref.setOnPreferenceClickListener(this);
        }

        // Looked up once per view creation; the mode row is hidden when multi-mode recording is
        // unsupported.
        supportMultiRecord = RecordModeUtil
                .isSupportMultiRecordMode(BaseApplication.getAppContext());
        modePref = (COUIJumpPreference) findPreference(KEY_MODE);
        if (modePref != null) {
            modePref.setVisible(supportMultiRecord);
            modePref.setOnPreferenceClickListener(this);
        }

        // The privacy row's key comes from a string resource; the row is hidden when isEXP is true
        // and only gets a listener when visible.
        Preference privacyPolicy = (COUIJumpPreference) findPreference(BaseApplication.getAppContext()
                .getString(R.string.privacy_policy_settings_key));
        if (privacyPolicy != null) {
            boolean isVisible = !BaseUtil.isEXP();
            privacyPolicy.setVisible(isVisible);
            if (isVisible) {
                privacyPolicy.setOnPreferenceClickListener(new SetRecorderListener(this));
            }
        }
        // The switch gets both listeners; onPreferenceChange returns false, so the framework does
        // not apply the toggle and the checked state is set through updatePhotoMarkRecommend
        // instead.
        pictureRecommendPref = (COUISwitchPreference) findPreference(KEY_PHOTO_RECOMMENDATION);
        if (pictureRecommendPref != null) {
            pictureRecommendPref.setOnPreferenceClickListener(this);
            pictureRecommendPref.setOnPreferenceChangeListener(this);
            pictureRecommendPref.setVisible(true);
        }
        // Registered while the fragment is being created, which is required before it reaches the
        // started state.
        permissionLauncher = registerForActivityResult(
                new PermissionProxyActivity.Companion.RequestPermissionProxy(),
                new SetRecorderListener(this));
        // fromInit is true, so on Android U or later this call only updates the switch and does
        // not write the stored option.
        updatePhotoMarkRecommend(FunctionOption.isSupportPhotoMarkRecommend(), true);

        // The third-app row stays null when unsupported, which also stops refreshSettings from
        // queueing its task.
        if (ThirdAppRecordSupport.isThirdAppRecordSupported()) {
            thirdAppPref = (COUIJumpPreference) findPreference(KEY_THIRD_APP);
            if (thirdAppPref != null) {
                thirdAppPref.setVisible(true);
                thirdAppPref.setOnPreferenceClickListener(this);
            }
        }
        return view;
    }

    /**
     * Returns false on every path; a null preference is ignored. Every row given this listener has
     * a key, so the switch on getKey has a value to match.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            Context context = null;
            switch (preference.getKey()) {
                case KEY_SYNC:
                    runCloudSync(MSG_TO_CLOUD_ACTIVITY);
                    break;
                case KEY_MODE:
                    // A second click within 500 ms is ignored so two dialogs are not stacked.
                    if (ClickUtils.isFastDoubleClick(500)) {
                        DebugUtil.i(TAG, "audio mode fast double click!");
                        return false;
                    }
                    context = getContext();
                    if (context != null) {
                        if (modeDialogHelper == null) {
                            modeDialogHelper = new ModeDialogHost(context);
                        }
                        ModeDialogHost modeHelper = modeDialogHelper;
                        modeHelper.callback = new SetRecorderListener(this);
                        // The current mode becomes the single checked entry; for example
                        // recordMode 1 checks conference.
                        int mode = recordMode;
                        String[] modeItems = {
                            modeHelper.context.getString(R.string.standard_mode),
                            modeHelper.context.getString(R.string.conference_mode),
                            modeHelper.context.getString(R.string.interview_mode)
                        };
                        String[] modeDes = {
                            modeHelper.context.getString(R.string.standard_mode_description),
                            modeHelper.context.getString(R.string.conference_mode_description),
                            modeHelper.context.getString(R.string.interview_mode_description)
                        };
                        boolean[] modeSelectedItems = {false, false, false};
                        boolean[] modeEnableItems = {false, false, false};
                        modeSelectedItems[mode] = true;
                        ChoiceListAdapter modeAdapter = new ChoiceListAdapter(modeHelper.context,
                                com.support.appcompat.R.layout.coui_select_dialog_singlechoice,
                                modeItems, modeDes, modeSelectedItems, modeEnableItems, false);
                        // The dialog is stored in the helper so onDestroy can dismiss it.
                        modeHelper.dialog = new COUIAlertDialogBuilder(modeHelper.context, com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                                .setTitle(modeHelper.context.getString(R.string.record_mode))
                                .setAdapter(modeAdapter, new MultiChoiceClickListener(modeHelper, modeItems, 2))
                                .setNegativeButton(R.string.cancel, null).show();
                        ViewUtils.updateWindowLayoutParams(modeHelper.dialog != null ? modeHelper.dialog.getWindow() : null);
                        // The red dot is cleared in the UI at once and the task queued on the
                        // executor handles the rest off the main thread.
                        if (showRedDot){
                            showRedDot = false;
                            modePref.dismissEndRedDot();
                            executor.execute(ManagerTask.showRecordModeRedDot);
                        }
                    }
                    break;
                case KEY_FEED_BACK:
                    if (getActivity() != null) {
                        // An empty device id is only logged; the request still goes out with it.
                        String deviceId = OpenIdUtils.INSTANCE.getDUID();
                        if (deviceId.isEmpty()) {
                            DebugUtil.e(TAG, "feedback id is empty!");
                        }

                        FragmentActivity activity = getActivity();
                        int primaryColor = COUIContextUtil.getAttrColor(getActivity(), com.support.appcompat.R.attr.couiColorPrimary);

                        if (FeedBackAction.isSupported()) {
                            // The request names the component and action as strings and carries
                            // the activity, device id and primary color as parameters.
                            StitchRequest.Builder requestBuilder = new StitchRequest.Builder("FeedBack", "LAUNCH_FEED_BACK");
                            StitchRequest request = ActionFactory.build(requestBuilder,
                                    new Object[]{activity, deviceId, primaryColor}, requestBuilder);
                            Class componentClass = ClassResolver.resolve(request.componentName);
                            ResultHolder result = new ResultHolder();
                            // Default interceptors are collected first, then iterated together
                            // with the request's own; the first one returning true consumes the
                            // request and the action method is not called.
                            ArrayList interceptors = new ArrayList<>();
                            InterceptorChain.addDefaults(interceptors);
                            ArrayList requestInterceptors = request.interceptors;
                            Iterator iterator = InterceptorChain.iterateAll(requestInterceptors, interceptors,
                                    requestInterceptors);
                            // an interceptor may consume the request before the action is invoked
                            boolean intercepted = false;
                            while (iterator.hasNext()) {
                                if (((Interceptor) iterator.next()).intercept(request, result)) {
                                    intercepted = true;
                                    break;
                                }
                            }
                            if (!intercepted) {
                                // The action method is found by name on the resolved class; if
                                // none is found the case ends after logging.
                                Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                                if (method == null) {
                                    Logger2.logJoined("actionMethod is null ", request.componentName,
                                            ",action = ", request.actionName, "message");
                                    break;
                                }
                                Object target = null;
                                // Instance methods need a target from InstanceProvider; static
                                // methods are invoked with a null target.
                                if ((method.getModifiers() & Modifier.STATIC) == 0) {
                                    target = InstanceProvider.obtain(request.componentName, componentClass);
                                    if (target == null) {
                                        ErrorLog.instanceMissing();
                                        break;
                                    }
                                }
                                try {
                                    Object[] args = request.params;
                                    Object value;
                                    // Without parameters the method is invoked with no arguments;
                                    // otherwise the parameter array is passed through
                                    // ReflectHelper.
                                    if (args != null) {
                                        value = ReflectHelper.invokeWithArgs(method, target, args);
                                    } else {
                                        value = method.invoke(target);
                                    }
                                    if (value instanceof Void) {
                                        result.value = value;
                                    }
                                } catch (IllegalAccessException e) {
                                    ErrorLog.error("StitchManager", "execute", e);
                                } catch (InvocationTargetException e) {
                                    ErrorLog.error("StitchManager", "execute", e);
                                } catch (Exception e) {
                                    ErrorLog.error("StitchManager", "execute", e);
                                }
                            }
                        }
                    }
                    break;
                case KEY_FORMAT:
                    if (ClickUtils.isFastDoubleClick(500)) {
                        DebugUtil.i(TAG, "audio format fast double click!");
                        return false;
                    }
                    context = getContext();
                    if (context != null) {
                        if (formatDialogHelper == null) {
                            formatDialogHelper = new FormatDialogHelper(context);
                        }
                        FormatDialogHelper helper = formatDialogHelper;
                        // A fresh listener is attached on each click, bound to this fragment and
                        // the current context.
                        helper.onSettingListener = new FormatSelectListener(this, context);
                        OPSettingUtils utils = OPSettingUtils.INSTANCE;
                        // Stored format codes map to list positions: 6 checks AAC at 1, 11 checks
                        // WAV at 2, and 9 or any other code checks MP3 at 0.
                        int format = OPSettingUtils.getOPAudioFormat(context);

                        String[] formatItems = {"MP3", "AAC"};
                        String[] formatDes = {
                            helper.context.getString(R.string.mp3_audio_summary),
                            helper.context.getString(R.string.aac_audio_summary)
                        };

                        // WAV is appended as a third entry only when isColorOs12 returns false;
                        // otherwise the list offers two entries.
                        if (!OS12FeatureUtil.isColorOs12()) {
                            formatItems = Arrays.copyOf(formatItems, 3);
                            formatItems[2] = "WAV";
                            formatDes = Arrays.copyOf(formatDes, 3);
                            formatDes[2] = helper.context.getString(R.string.wav_audio_summary);
                        }
                        int checkedItems = 0;
                        switch(format) {
                            case 6:
                                checkedItems = 1;
                                break;
                            case 11:
                                checkedItems = 2;
                                break;
                            case 9:
                                checkedItems = 0;
                                break;
                            default:
                                break;
                        }

                        // 创建一个布尔值数组，用于标记每个选项是否被选中
                        boolean[] selectedItems = {false, false, false};
                        // Exactly one entry is checked, the one chosen from the stored format
                        // above.
                        boolean[] enableItems = {false, false, false};
                        selectedItems[checkedItems] = true;

                        // 创建一个选项框列表
                        final ChoiceListAdapter adapter = new ChoiceListAdapter(helper.context,
                                com.support.appcompat.R.layout.coui_select_dialog_singlechoice,
                                formatItems, formatDes, selectedItems, enableItems, false);

                        // 创建一个AlertDialog.Builder对象，并设置标题
                        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(helper.context, com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                                .setTitle(helper.context.getString(R.string.record_audio_format));

                        builder.setAdapter(adapter, new PopupClickListener(helper, 2));

                        builder.setNegativeButton(R.string.cancel, null);

                        // The shown dialog is kept in the helper so onDestroy can dismiss it and
                        // drop the reference.
                        helper.dialog = builder.show();
                        ViewUtils.updateWindowLayoutParams(helper.dialog != null ? helper.dialog.getWindow() : null);
                    }
                    break;
                case KEY_PHOTO_RECOMMENDATION:
                    // Quick repeated taps are dropped; otherwise the toggle's work runs on the
                    // executor instead of the main thread.
                    if (ClickUtils.isQuickClick()) {
                        break;
                    }
                    executor.execute(new SetRecorderTask(this, 0));
                    break;
                case KEY_ABOUT:
                    context = getContext();
                    if (context != null) {
                        // Opens the about screen through the follow-hand panel helper.
                        FollowHandPanelUtils.startActivity(context, new Intent(context, RecordAboutActivity.class));
                    }
                    break;
                case KEY_THIRD_APP:
                    context = getContext();
                    // The target screen is picked by whether global summary is supported; both
                    // branches use an explicit package and action.
                    try {
                        Intent intent;
                        if (ThirdRecordResultBean.Companion.isSupportGlobalSummary(
                            BaseApplication.getAppContext())) {
                            intent = new Intent();
                            intent.setPackage("com.coloros.accessibilityassistant");
                            intent.setAction("action.oplus.accessibilityassistant.global.settings");
                        } else {
                            intent = new Intent();
                            intent.setPackage("com.oplus.audiomonitor");
                            intent.setAction("com.oplus.third.app.record.settings");
                        }
                        // A null context makes requireNonNull throw. Any launch failure is caught
                        // and logged here rather than propagated, so the click always returns
                        // normally.
                        try {
                            Objects.requireNonNull(context);
                            FollowHandPanelUtils.startActivity(context, intent);
                        } catch (Throwable error) {
                            DebugUtil.e("ThirdAppRecordCheckManager", "start third app record settings error: " + error);
                        }
                    } catch (Throwable error) {
                        DebugUtil.e(TAG, "third app record settings: " + error);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 处理cloud_sync_state 的请求
     *
     * @param what 通过请求告诉app获取到cloudSyncSate之后需要做什么
     */
    public final void runCloudSync(int what) {
        // The caller's code travels with the queued action, so the same sync query serves both the
        // click and the refresh.
        DebugUtil.e(TAG, "cloudSynState what: " + what);
        if (!CloudSyncActions.isRegionSupported()) {
            DebugUtil.e(TAG, "current area not support cloud return");
            return;
        }
        // After onDestroy the executor is null and nothing is queued.
        Executor exe = executor;
        if (exe != null) {
            exe.execute(new DelayedAction(this, what, 4));
        }
    }

    /**
     * The home button finishes the host activity; the item still goes on to super.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues the refresh tasks in a fixed order on the single thread: task 2, the sync query, task
     * 4, task 3 only with multi-mode support, and task 1 only when the third-app row exists. They
     * run one after another in that order.
     */
    public final void refreshSettings() {
        Executor exe = executor;
        if (exe != null) {
            exe.execute(new SetRecorderTask(this, 2));
        }
        runCloudSync(UPDATE_SYNC_SUMMARY);
        executor.execute(new SetRecorderTask(this, 4));
        if (supportMultiRecord) {
            exe = executor;
            if (exe != null) {
                exe.execute(new SetRecorderTask(this, 3));
            }
        }
        exe = executor;
        if (exe != null && thirdAppPref != null) {
            exe.execute(new SetRecorderTask(this, 1));
        }

    }

    /**
     * Refreshing on each resume rereads every summary, including after the cloud or third-app
     * screens opened from this page return.
     */
    @Override
    public final void onResume() {
        DebugUtil.v(TAG, "onResume");
        super.onResume();
        refreshSettings();
    }

    /**
     * Dialogs are dismissed and their listeners dropped first, then the executor stops and pending
     * messages are removed, so no queued update reaches the preferences later.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugUtil.e(TAG, "onDestroy");
        if (formatDialogHelper != null) {
            if (formatDialogHelper.dialog != null) {
                formatDialogHelper.dialog.dismiss();
            }
            formatDialogHelper.onSettingListener = null;
            formatDialogHelper.dialog = null;
            formatDialogHelper = null;
        }
        if (modeDialogHelper != null) {
            if (modeDialogHelper.dialog != null) {
                modeDialogHelper.dialog.dismiss();
            }
            modeDialogHelper.callback = null;
            modeDialogHelper.dialog = null;
            modeDialogHelper = null;
        }
        if (executor != null) {
            // shutdown lets queued tasks finish but refuses new ones; setting the field to null
            // makes later null checks skip queueing.
            executor.shutdown();
            executor = null;
        }
        // A null token removes every pending callback and message of this handler.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Always false, so the framework keeps the switch's old value and does not persist the new
     * one.
     */
    @Override // change pictureRecommendPref
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when the follow-hand panel is supported is a layout change listener added; the
        // lambda returns Unit because it is a Kotlin function type.
        if (FollowHandPanelUtils.isAddOnSupportFollowPanel()) {
            // In the follow-hand panel the page width changes with the panel; the rows are laid
            // out again for the new width.
            ViewUtils.doOnLayoutChange(view, (v, newRect, oldRect) -> {
                if (getListView() != null) {
                    getListView().invalidateItemDecorations();
                    getListView().requestLayout();
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * On Android U or later the stored option is written only when fromInit is false; on earlier
     * versions it is always written. For example, the call from onCreateView on U leaves storage
     * untouched and only posts the switch update.
     */
    public final void updatePhotoMarkRecommend(boolean supported, boolean fromInit) {
        if (BaseUtil.isAndroidUOrLater()) {
            if (!fromInit) {
                FunctionOption.putSupportPhotoMarkRecommend(supported);
            }
        } else {
            FunctionOption.putSupportPhotoMarkRecommend(supported);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // The switch's checked state is set on the UI thread, so callers may call this from
            // the executor; nothing is posted once the fragment has no activity.
            Runnable mPictureRecommendRunnable = new CheckedStateTask(this, supported);
            activity.runOnUiThread(mPictureRecommendRunnable);
        }
    }

    /**
     * Turns a stored format code into the row's label: 6 gives AAC, 11 gives WAV, 9 gives MP3, and
     * any other code sets an empty label. Does nothing when the format row was not found.
     */
    public final void updateFormatSummary(int format) {
        COUIPreference preference = formatPref;
        if (preference == null) {
            return;
        }
        String formatStr = "";
        switch(format) {
            case 6:
                formatStr = "AAC";
                break;
            case 11:
                formatStr = "WAV";
                break;
            case 9:
                formatStr = "MP3";
                break;
        }
        preference.setAssignment(formatStr);
    }

    /**
     * Only calls super; the refresh work happens in onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
    }
}
