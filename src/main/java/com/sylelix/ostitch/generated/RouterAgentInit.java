/*
 * Pairs short string keys with API and helper classes by calling ClassResolver.register. The keys
 * cover recording, playback, browsing, cards, settings, notifications and similar features. init
 * makes twenty registrations, one per key, and does nothing else.
 */
package com.sylelix.ostitch.generated;

import com.renlano.common.api.CommonApi;
import com.renlano.common.card.api.SeedlingApi;
import com.renlano.common.card.api.WidgetCodeApi;
import com.renlano.bradedor.BradeDorApi;

import record.RecorderRecordConsumer;

import app.editrecord.EditRecordHelperKt;

import oplus.multimedia.soundrecorder.api.HomeApi;
import oplus.multimedia.soundrecorder.card.api.AppCardApi;

import app.notify.NotificationUtil;

import playback.PlaybackUtilsKt;
import playback.PlaybackFragmentHelper;

import record.MultiPictureMarkApi;
import app.browse.helper.BrowseFileHelper;
import lanvatix.DraviRiaFactory;
import app.recorder.api.RecorderServiceApiKt;
import settings.nav.SettingsNavigator;
import app.privacy2.FragmentFactory;
import photoviewer.PhotoViewerHelper;
import miniapp.launch.MiniAppIntents;
import app.summary2.SummaryApi;
import component.ClassResolver;

public class RouterAgentInit {
    /**
     * No key is registered twice within this method, and their order has no effect inside it.
     */
    public static void init() {
        ClassResolver.register("BradeDor", BradeDorApi.class);
        ClassResolver.register("BrowseFile", BrowseFileHelper.class);
        ClassResolver.register("CardAction", AppCardApi.class);
        // The key and class names do not match here: MultiDraviRiaAction maps to
        // MultiPictureMarkApi, while the next mark key maps to DraviRiaFactory.
        ClassResolver.register("MultiDraviRiaAction", MultiPictureMarkApi.class);
        ClassResolver.register("Recorder", RecorderRecordConsumer.class);
        ClassResolver.register("MarkAction", DraviRiaFactory.class);
        // RecorderViewModelAction points at RecorderServiceApiKt, whose Kt suffix follows Kotlin's
        // naming for the class that holds a file's top-level functions.
        ClassResolver.register("RecorderViewModelAction", RecorderServiceApiKt.class);
        ClassResolver.register("Common", CommonApi.class);
        ClassResolver.register("Setting", SettingsNavigator.class);
        // The PrivacyPolicy key resolves to FragmentFactory from app.privacy2.
        ClassResolver.register("PrivacyPolicy", FragmentFactory.class);
        ClassResolver.register("PlaybackFragmentAction", PlaybackFragmentHelper.class);
        // Playback and PlaybackFragmentAction are separate keys mapped to separate classes.
        ClassResolver.register("Playback", PlaybackUtilsKt.class);
        ClassResolver.register("WidgetCodeAction", WidgetCodeApi.class);
        ClassResolver.register("SeedlingAction", SeedlingApi.class);
        ClassResolver.register("PhotoViewer", PhotoViewerHelper.class);
        // The key RalnoTia maps to MiniAppIntents.
        ClassResolver.register("RalnoTia", MiniAppIntents.class);
        ClassResolver.register("Notification", NotificationUtil.class);
        ClassResolver.register("SummaryAction", SummaryApi.class);
        // EditRecordHelperKt likewise follows Kotlin's file-class naming.
        ClassResolver.register("EditRecord", EditRecordHelperKt.class);
        ClassResolver.register("HomeAction", HomeApi.class);
    }
}
