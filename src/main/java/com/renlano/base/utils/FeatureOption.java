/*
 * Detects device and system capabilities for the recorder app and keeps the answers in static
 * flags. loadOptions runs each check once and stores the result, and the plain getters return that
 * result; until loadOptions has run with a non-null context those getters return false. Checks are
 * done through the package manager, the app feature provider, system properties, OSDKCompatUtils
 * and system settings. A few checks (telephony, third-party recording, taskbar) instead cache
 * lazily in nullable Boolean fields on their first call. hasFeature chooses how to look up a
 * feature by Android version, so one call works on both older and newer releases.
 */
package com.renlano.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.renlano.base.BaseApplication;

import flavor.RecordManager;

public class FeatureOption {
    public static final String TAG = "FeatureOption";

    public static final String CONFLICT_FEATURE_Q = "oppo.multimedia.record.conflict";

    public static final String SETTING_FEATURE_Q = "oppo.newsoundrecorder.setting";

    public static final String SETTING_FEATURE_R = "com.oplus.soundrecorder.setting";

    public static final String NO_DISPALY_RECORD_FEATURE_NAME_R = "com.oplus.soundrecorder.no_display_record";

    public static final String NO_DISPALY_RECORD_FEATURE_NAME_Q = "oppo.phone.nodisplayrecord";

    public static final String LIGHT_OS_FEATURE_OPLUS = "oppo.sys.light.func";

    public static final String LIGHT_OS_FEATURE_ONEPLUS = "oplus.software.product.oh_light";

    public static final String PROPERTY_LIGHT_OS = "ro.oplus.lightos";

    public static final String FEATURE_TABLET = "oplus.hardware.type.tablet";

    public static final String FEATURE_FOLD = "oplus.hardware.type.fold";

    public static final String FEATURE_ONE_PLUS_COMPANY_THEME_SUPPORT = "oplus.companyname.not.support";

    private static final String FEATURE_FOR_THIRD_RECORD_SUPPORT = "ro.oplus.audio.voip_record_white_app_support";

    public static final String FEATURE_SALE_MODE_Q = "oppo.specialversion.exp.bradedor";
    public static final String FEATURE_SALE_MODE_R = "oplus.software.pms_bradedor";

    private static final String FEATURE_TASKBAR_ENABLE = "com.android.launcher.TASKBAR_ENABLE";

    private static final String DISABLE_SYSTEM_SEEDING_FEATURE = "com.oplus.systemui.disable_system_seeding";

    public static final String OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED = "oplus.software.fold_remap_display_disabled";

    public static final String SETTING_CHILDREN_MODE = "children_mode_on";
    public static final int CHILDREN_MODE_ON = 1;
    public static final int CHILDREN_MODE_OFF = 0;

    private static final String NAME_THIRD_RECORD_CLOUD_CONTROL = "is_open_third_summary";
    private static final int THIRD_RECORD_CLOUD_CONTROL_ON = 1;

    public static final String SETTING_RECORD_PICTURE_RECOMMENDATION = "pref_setting_record_picture_recommendation";

    public static final boolean IS_SUPPORT_HOVER_MODE = true;

    /**
     * Public flags written by loadOptions; they keep the default false until it runs.
     */
    public static boolean OPLUS_VERSION_EXP;
    public static boolean OPLUS_RUNTIME_PERMISSION_ALERT_SUPPORT;
    public static boolean OPLUS_NEW_SOUND_RECORDER_SETTING;
    public static boolean OPLUS_MULTIMEDIA_RECORD_CONFLICT;
    public static boolean OPLUS_PHONE_NODISPLAYRECORD;
    public static boolean OPLUS_SYSTEM_LIGHT_0S_FUNCTION;
    public static boolean OS12_1_0_FEATURE;
    public static boolean IS_PAD;
    private static boolean IS_FOLD_FEATURE;
    private static boolean HAS_ONEPLUS_COMPANY_FEATURE;
    private static boolean HAS_SUPPORT_DRAGONFLY;
    private static boolean HAS_SELL_MODE;
    private static boolean DISABLE_SYSTEM_SEEDING;
    /**
     * Null means the feature has not been queried yet, or the last query threw; otherwise it holds
     * the cached answer.
     */
    private static Boolean HAS_TELE_PHONY_FEATURE = null;
    private static boolean ENABLE_FLUID_ENTRY;
    private static boolean ENABLE_FLUID_ENTRY_CARD_REPEAT;
    private static final String ENABLE_FLUID_ENTRY_FEATURE = "oplus.software.support_fluid_entry";
    private static final String ENABLE_REPEAT_FLUID_ENTRY_FEATURE_CARD = "oplus.software.fluid_replace_ntf";
    /**
     * Lazily filled by isHasSupportThirdAppRecord; null means not computed yet.
     */
    private static Boolean HAS_SUPPORT_THIRD_APP_RECORD = null;
    /**
     * Lazily filled by isTaskBarEnable on its first call.
     */
    private static Boolean IS_TASKBAR_ENABLE = null;

    /**
     * A null context returns false without caching, so a later call with a real context still
     * queries. An exception also returns false and leaves the cache null, so the next call tries
     * again. After one successful query, the cached value is returned for the life of the process.
     */
    public static boolean checkHasTelePhonyFeature(Context context) {
        if (context == null) {
            DebugUtil.i(TAG, "checkHasTelePhonyFeature input context is null");
            return false;
        }
        if (HAS_TELE_PHONY_FEATURE != null) {
            return HAS_TELE_PHONY_FEATURE;
        }
        try {
            HAS_TELE_PHONY_FEATURE = context.getPackageManager().hasSystemFeature("android.hardware.telephony");
            return HAS_TELE_PHONY_FEATURE;
        } catch (Exception e) {
            DebugUtil.w(TAG, "checkHasTelePhonyFeature error: " + e, false);
            return false;
        }
    }

    /**
     * Not cached: each call reads the global setting again. A missing setting counts as 0. Only
     * the exact value 1 means on, so a stored 2 gives false. Any exception is logged and gives
     * false.
     */
    public static boolean checkInChildrenMode(Context context) {
        boolean inChildrenMode = false;
        if (context != null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                int result = Settings.Global.getInt(resolver, SETTING_CHILDREN_MODE, 0);
                inChildrenMode = (result == 1);
            } catch (Exception e) {
                DebugUtil.e(TAG, "checkInChildrenMode error", e);
            }
        }
        DebugUtil.i(TAG, "checkInChildrenMode: " + inChildrenMode);
        return inChildrenMode;
    }

    public static boolean hasConflictFeature(Context context) {
        // On Q and later the && short-circuits to false without any lookup. Before Q, hasFeature
        // takes its pre-R branch, and because both names are equal it asks the package manager for
        // CONFLICT_FEATURE_Q.
        return !BaseUtil.isAndroidQOrLater() && hasFeature(context, CONFLICT_FEATURE_Q, CONFLICT_FEATURE_Q);
    }

    /**
     * On R and later only nameR is used, through the app feature provider. Before R the package
     * manager is asked for nameQ, unless nameQ is empty or equals nameR ignoring case, in which
     * case nameR is asked. For example, hasSettingFeature on Q checks SETTING_FEATURE_Q, while on
     * R it queries the provider for SETTING_FEATURE_R.
     */
    private static boolean hasFeature(Context context, String nameR, String nameQ) {
        if (context == null) {
            DebugUtil.i(TAG, "hasFeature input context is null");
            return false;
        }

        int count = 0;
        // The starting true is never returned, because every branch below assigns the result.
        boolean hasFeature = true;
        if (BaseUtil.isAndroidROrLater()) {
            // On R and later, features are looked up through the app feature provider
            ContentResolver resolver = context.getContentResolver();
            // Any matching row means the feature is present; a null cursor counts as absent.
            Cursor cursor = resolver.query(AppFeatureProviderUtils.a,
                    null,
                    "featurename=?",
                    new String[]{nameR},
                    null);
            count = (cursor != null) ? cursor.getCount() : 0;
            // The cursor is closed as soon as its row count is read, since only the count is
            // needed.
            if (cursor != null) {
                cursor.close();
            }
            hasFeature = count > 0;
        } else {
            if (!TextUtils.isEmpty(nameQ)) {
                hasFeature = !nameR.equalsIgnoreCase(nameQ) ? context.getPackageManager().hasSystemFeature(nameQ)
                        : context.getPackageManager().hasSystemFeature(nameR);
            } else {
                hasFeature = context.getPackageManager().hasSystemFeature(nameR);
            }
        }
        DebugUtil.i(TAG, "hasFeature: featureNameR: " + nameR + ", featureNameQ: " + nameQ + ", result: " + hasFeature);
        return hasFeature;
    }

    /**
     * When isOPExt is true, the OnePlus feature config is read; otherwise the package manager is
     * asked. isOPExt depends on OPLUS_VERSION_EXP, so before loadOptions sets that flag the
     * package manager path is always taken. A null context there throws, and the catch turns that
     * into false.
     */
    public static boolean hasLightOsFeature(Context context) {
        boolean result = false;
        try {
            if (isOPExt()) {
                result = OSDKCompatUtils.getFeatureConfig(LIGHT_OS_FEATURE_ONEPLUS, false);
            } else {
                result = context.getPackageManager().hasSystemFeature(LIGHT_OS_FEATURE_OPLUS);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "hasLightOsFeature, error: ", e);
        }
        return result;
    }

    /**
     * Before R this always returns false. On R and later the property must equal "true" ignoring
     * case, so "TRUE" also counts.
     */
    public static boolean hasLightProperty() {
        boolean result = false;
        if (BaseUtil.isAndroidROrLater()) {
            result = "true".equalsIgnoreCase(OSDKCompatUtils.getFeatureProperty(PROPERTY_LIGHT_OS));
        }

        return result;
    }

    /**
     * Not cached; loadOptions stores its result in HAS_ONEPLUS_COMPANY_FEATURE for
     * getHasOnePlusCompanyFeature.
     */
    public static boolean hasOnePlusCompanyFeature(Context context) {
        if (context == null) {
            DebugUtil.i(TAG, "isOnePlusCompanyFeature input context is null");
            return false;
        }
        return context.getPackageManager()
                .hasSystemFeature(FEATURE_ONE_PLUS_COMPANY_THEME_SUPPORT);
    }

    /**
     * The R key is used on R and later and the Q key before R; if the key is absent the result
     * defaults to false.
     */
    public static boolean hasBradeDor() {
        return OSDKCompatUtils.getFeatureOldCompat(
                BaseUtil.isAndroidROrLater() ? FeatureOption.FEATURE_SALE_MODE_R : FeatureOption.FEATURE_SALE_MODE_Q,
                false
        );
    }

    /**
     * Queried fresh on each call; loadOptions keeps its own copy for isHasSupportDragonfly.
     */
    public static boolean hasSupportDragonfly() {
        boolean result = OSDKCompatUtils.getFeatureConfig(OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED, false);
        DebugUtil.i(TAG, "isSupportDragonfly : "+ result);
        return  result;
    }

    /**
     * Two gates, evaluated once and then cached for the process. First, the property must equal
     * "true" exactly (case-sensitive, unlike hasLightProperty). Only then is the system setting
     * read, and it must equal 1; a missing setting defaults to 1. For example, property "true"
     * with the setting at 0 gives false, and property "false" gives false without reading the
     * setting. Later changes to the setting are not seen.
     */
    public static boolean isHasSupportThirdAppRecord() {
        if (HAS_SUPPORT_THIRD_APP_RECORD == null) {
            boolean isCarrierModel = "true".equals(
                    OSDKCompatUtils.getFeatureProperty(FEATURE_FOR_THIRD_RECORD_SUPPORT));
            HAS_SUPPORT_THIRD_APP_RECORD = isCarrierModel;
            if (HAS_SUPPORT_THIRD_APP_RECORD) {
                // The cloud control switch is treated as on when it is not set
                boolean isCloudOn = (THIRD_RECORD_CLOUD_CONTROL_ON ==
                        Settings.System.getInt(BaseApplication.getAppContext().getContentResolver(),
                                NAME_THIRD_RECORD_CLOUD_CONTROL, THIRD_RECORD_CLOUD_CONTROL_ON));
                HAS_SUPPORT_THIRD_APP_RECORD = isCloudOn;
            }
        }
        return HAS_SUPPORT_THIRD_APP_RECORD;
    }

    /**
     * Whatever the first call returns is kept, including the false that hasFeature gives for a
     * null context.
     */
    public static boolean isTaskBarEnable(Context context) {
        if (IS_TASKBAR_ENABLE == null) {
            IS_TASKBAR_ENABLE = hasFeature(context, FEATURE_TASKBAR_ENABLE, FEATURE_TASKBAR_ENABLE);
        }
        return IS_TASKBAR_ENABLE;
    }

    /**
     * A null context returns at once and leaves every flag at its previous value.
     */
    public static void loadOptions(Context context) {
        boolean isContextNull = (context == null);
        DebugUtil.v(TAG, "loadOptions， context null is " + isContextNull);
        if (isContextNull) {
            return;
        }
        String region = RecordManager.getInstance().regionCode;
        // The flag is false for a null region and for any region whose first eight characters
        // match "domestic" ignoring case. For example, "DOMESTIC_CN" gives false, while "eu" gives
        // true because it is too short to match. This must run before hasLightFeature on the next
        // lines, because hasLightOsFeature reads the flag through isOPExt.
        OPLUS_VERSION_EXP = !(region == null || region.regionMatches(true, 0, "domestic", 0, "domestic".length()));
        OPLUS_NEW_SOUND_RECORDER_SETTING = FeatureOption.hasSettingFeature(context);
        OPLUS_MULTIMEDIA_RECORD_CONFLICT = FeatureOption.hasConflictFeature(context);
        OPLUS_PHONE_NODISPLAYRECORD = FeatureOption.hasNoDisPlayRecorderFeature(context);
        OPLUS_SYSTEM_LIGHT_0S_FUNCTION = FeatureOption.hasLightFeature(context);
        IS_PAD = OSDKCompatUtils.getFeatureOldCompat(FeatureOption.FEATURE_TABLET, false);
        OS12_1_0_FEATURE = OS12FeatureUtil.isFindX4AndNotConfidential();
        // Set through the public setter, which other code can also call; a later loadOptions
        // overwrites any such value.
        setFoldFeature(OSDKCompatUtils.getFeatureOldCompat(FeatureOption.FEATURE_FOLD,
                false));
        HAS_ONEPLUS_COMPANY_FEATURE = hasOnePlusCompanyFeature(context);
        HAS_SUPPORT_DRAGONFLY = hasSupportDragonfly();
        HAS_SELL_MODE = hasBradeDor();
        DISABLE_SYSTEM_SEEDING = hasFeature(context,DISABLE_SYSTEM_SEEDING_FEATURE,
                DISABLE_SYSTEM_SEEDING_FEATURE);
        ENABLE_FLUID_ENTRY = OSDKCompatUtils.getFeatureOldCompat(
                ENABLE_FLUID_ENTRY_FEATURE, false);
        ENABLE_FLUID_ENTRY_CARD_REPEAT = OSDKCompatUtils.getFeatureOldCompat(
                ENABLE_REPEAT_FLUID_ENTRY_FEATURE_CARD, false);
        DebugUtil.i(TAG, "OS12_1_0_FEATURE : " + OS12_1_0_FEATURE + ";ENABLE_FLUID_ENTRY_CARD_REPEAT = " + ENABLE_FLUID_ENTRY_CARD_REPEAT
                + ";ENABLE_FLUID_ENTRY = " + ENABLE_FLUID_ENTRY
                + ";IS_FOLD_FEATURE=" + IS_FOLD_FEATURE);
    }

    public static boolean getHasOnePlusCompanyFeature() {
        return HAS_ONEPLUS_COMPANY_FEATURE;
    }

    public static boolean getIsFoldFeature() {
        return IS_FOLD_FEATURE;
    }

   /**
    * Requires both the export-region flag from loadOptions and RecordManager support.
    */
   public static boolean isOPExt() {
        return OPLUS_VERSION_EXP && RecordManager.getInstance().isSupported();
    }

    public static boolean getSystemLightOs() {
        return OPLUS_SYSTEM_LIGHT_0S_FUNCTION;
    }

    public static boolean hasDisableSystemSeeding() {
        return DISABLE_SYSTEM_SEEDING;
    }

    /**
     * True if either the light OS feature or the light OS property is present.
     */
    public static boolean hasLightFeature(Context context) {
        return hasLightOsFeature(context) || hasLightProperty();
    }

    public static boolean hasNoDisPlayRecorderFeature(Context context) {
        return hasFeature(
            context,
            NO_DISPALY_RECORD_FEATURE_NAME_R,
            NO_DISPALY_RECORD_FEATURE_NAME_Q
        );
    }

    public static boolean hasSettingFeature(Context context) {
        return hasFeature(
            context,
            SETTING_FEATURE_R,
            SETTING_FEATURE_Q
        );
    }

    /**
     * Overrides the value from loadOptions until loadOptions runs again.
     */
    public static void setFoldFeature(boolean hasFeatureFold) {
        IS_FOLD_FEATURE = hasFeatureFold;
    }

    public static boolean isEnableCardFluidEntry() {
        return ENABLE_FLUID_ENTRY_CARD_REPEAT;
    }

    public static boolean isEnableFluidEntry() {
        return ENABLE_FLUID_ENTRY;
    }

    public static boolean isHasBradeDor() {
        return HAS_SELL_MODE;
    }

    public static boolean isHasSupportDragonfly() {
        return HAS_SUPPORT_DRAGONFLY;
    }

    public static boolean supportRecordSummaryFunction() {
        return OS12FeatureUtil.isColorOS14OrLater();
    }
}
