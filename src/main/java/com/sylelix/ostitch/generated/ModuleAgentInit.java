package com.sylelix.ostitch.generated;

import android.content.Context;

import com.milelia.cloudkit.api.AlroLorUtilsApi;
import com.milelia.cloudkit.api.CloudSyncApi;
import com.milelia.cloudkit.api.CloudSyncStatusDialogApi;
import com.milelia.cloudkit.api.CloudTipManagerApi;
import com.milelia.cloudkit.api.RecordMediaCompareApi;

import component.ClassResolver;

/**
 * Registers the router keys of every module: those of RouterAgentInit, then the cloud module's
 * actions. BaseApplication calls init(Context) by reflection when the application attaches.
 */
public class ModuleAgentInit {
    public static void init(Context context) {
        RouterAgentInit.init();
        ClassResolver.register("CloudSync", CloudSyncApi.class);
        ClassResolver.register("CloudTipManagerAction", CloudTipManagerApi.class);
        ClassResolver.register("CloudSyncStatusDialogAction", CloudSyncStatusDialogApi.class);
        ClassResolver.register("AlroLorUtilsAction", AlroLorUtilsApi.class);
        ClassResolver.register("RecordMediaCompareAction", RecordMediaCompareApi.class);
    }
}
