/*
 * Each public method builds one or more key/value string pairs and passes them through add.
 * Numbers become decimal strings, booleans become "1" or "0", and a null name or source becomes an
 * empty string, so the map holds no null. The key names the action and the value carries its
 * detail, or "0" when there is none. The album and camera picture events share one key per source
 * and differ only in value.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

/**
 * Statistics of the user actions on the recording, playback and list pages. Each event goes to
 * RecorderUserAction under group 2000701 with the event id "event_user_action"; the map says which
 * action it was and its value.
 */
object BuryingPoint {
    private const val GROUP_ID = 2000701
    private const val EVENT_ID = "event_user_action"

    /**
     * hashMapOf fills the map in pair order, so a repeated key keeps its last value. The trailing
     * false is passed on unchanged.
     */
    private fun add(vararg pairs: Pair<String, String>) {
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), GROUP_ID, EVENT_ID, hashMapOf(*pairs), false
        )
    }

    @JvmStatic
    fun addActionForPlaybackRename() {
        // Kept under a different key from the success event below, so started and finished renames
        // are counted apart.
        add("playback_rename" to "0")
    }

    @JvmStatic
    fun addActionForPlaybackRenameSuccess() {
        add("playback_rename_success" to "0")
    }

    @JvmStatic
    fun addActionMiniCancelRecord(code: String) {
        // The code string is stored exactly as given.
        add("mini_cancel_record" to code)
    }

    @JvmStatic
    fun addClickBrowseRecordFile(type: String) {
        add("click_browse_record_file" to type)
    }

    @JvmStatic
    fun addClickMoreShare() {
        add("click_more_share" to "0")
    }

    @JvmStatic
    fun addClickPlayTextMark() {
        add("click_play_text_mark" to "0")
    }

    @JvmStatic
    fun addClickRecordState(state: String) {
        add("click_record_state" to state)
    }

    /**
     * Same record-state value as addClickRecordState, under a key that names the card it came
     * from; the mini and small card methods below follow the same pattern.
     */
    @JvmStatic
    fun addClickRecordStateInDragonFlyCard(state: String) {
        add("click_record_state_dragonfly_card" to state)
    }

    @JvmStatic
    fun addClickRecordStateInMiniCard(state: String) {
        add("click_record_state_mini_card" to state)
    }

    @JvmStatic
    fun addClickRecordStateInSmallCard(state: String) {
        add("click_record_state_small_card" to state)
    }

    @JvmStatic
    fun addClickRecordTextMarkInMiniCard() {
        add("click_record_text_mark_mini_card" to "0")
    }

    @JvmStatic
    fun addClickRecordTextMarkInSmallCard() {
        add("click_record_text_mark_small_card" to "0")
    }

    @JvmStatic
    fun addClickSaveRecord(from: String) {
        add("click_save_record" to from)
    }

    @JvmStatic
    fun addClickSetRingtone(from: String) {
        add("click_set_ringtone" to from)
    }

    @JvmStatic
    fun addClickSmallCardToRecord() {
        add("click_small_card_to_record" to "0")
    }

    @JvmStatic
    fun addFastBack() {
        add("fast_back" to "0")
    }

    @JvmStatic
    fun addFastForward() {
        add("fast_forward" to "0")
    }

    @JvmStatic
    fun addFromBreeno() {
        add("record_from_breeno" to "0")
    }

    @JvmStatic
    fun addLaunchAppSmallCard(type: String) {
        add("launch_app_small_card" to type)
    }

    @JvmStatic
    fun addMarkAdd(count: Int) {
        // The count itself is the value: three added marks give mark_add=3.
        add("mark_add" to count.toString())
    }

    @JvmStatic
    fun addMarkBtnClickFromNotification(fromClock: Boolean, from: Int) {
        // Two pairs go into one event: from 2 via the clock gives mark_click_from_notification=2
        // and from_clock=1.
        add("mark_click_from_notification" to from.toString(), "from_clock" to (if (fromClock) "1" else "0"))
    }

    @JvmStatic
    fun addMarkDelete(count: Int) {
        add("mark_delete" to count.toString())
    }

    @JvmStatic
    fun addMarkRename(count: Int) {
        add("mark_rename" to count.toString())
    }

    @JvmStatic
    fun addMarkWhenUnplay() {
        add("mark_when_unplay" to "0")
    }

    @JvmStatic
    fun addMultipleSpeed(speed: Int) {
        add("multiple_speed" to speed.toString())
    }

    @JvmStatic
    fun addPlayBtnClickFromNotification(fromClock: Boolean, isPlaying: Boolean, from: Int) {
        // Three pairs in one event. For example, from 1, not from the clock, while playing gives
        // play_click_from_notification=1, from_clock=0 and is_playing=1.
        add("play_click_from_notification" to from.toString(), "from_clock" to (if (fromClock) "1" else "0"), "is_playing" to (if (isPlaying) "1" else "0"))
    }

    @JvmStatic
    fun addPlayFromAndDuration(type: String, duration: String, from: String?) {
        // A null source is sent as an empty string, so all three keys are always present.
        add("play_type" to type, "play_duration" to duration, "play_from" to (from ?: ""))
    }

    @JvmStatic
    fun addPlayMarkListButton(state: String) {
        add("play_mark_list_button" to state)
    }

    @JvmStatic
    fun addPlayMoreDeleteSuccess() {
        add("play_more_delete_success" to "0")
    }

    @JvmStatic
    fun addPlaySetting() {
        add("play_setting" to "0")
    }

    @JvmStatic
    fun addPlaySwitchTab(position: Int) {
        add("play_switch_tab" to position.toString())
    }

    @JvmStatic
    fun addRecordDuration(duration: Long) {
        // The value is the duration as its decimal string, in whatever unit the caller passes.
        add("record_duration" to duration.toString())
    }

    @JvmStatic
    fun addRecordMode(mode: String, name: String?) {
        // A null name is sent as an empty string, so both keys are always present.
        add("record_mode" to mode, "record_name" to (name ?: ""))
    }

    @JvmStatic
    fun addRecordPlayState(state: String) {
        add("record_play_state" to state)
    }

    @JvmStatic
    fun addRecordStartType(type: String) {
        add("record_start_type" to type)
    }

    @JvmStatic
    fun addRecordType(type: Int) {
        add("record_type" to type.toString())
    }

    @JvmStatic
    fun addSearch(type: String) {
        add("search" to type)
    }

    @JvmStatic
    fun addSelectMoreRecordToShare(type: String) {
        add("select_more_record_to_share" to type)
    }

    @JvmStatic
    fun addSkipMuteSwitch(state: String) {
        add("skip_mute_switch" to state)
    }

    @JvmStatic
    fun clickOnPopNumber() {
        add("picture_mark_pop_click" to "0")
    }

    @JvmStatic
    fun dismissPopNumberExcludeUserAction() {
        add("picture_mark_pop_dismiss" to "0")
    }

    @JvmStatic
    fun draviRiaOnClickNumber() {
        add("picture_mark_click" to "0")
    }

    @JvmStatic
    fun playingAddPictureByAlbumCancel() {
        // Cancel is "1" and ok is "0" under the same key, so both outcomes fall into one count
        // split by value.
        add("add_picture_album" to "1")
    }

    @JvmStatic
    fun playingAddPictureByAlbumOk() {
        add("add_picture_album" to "0")
    }

    @JvmStatic
    fun playingAddPictureByCameraCancel() {
        // The camera pair uses the same scheme: "1" for cancel, "0" for a photo taken.
        add("add_picture_camera" to "1")
    }

    @JvmStatic
    fun playingAddPictureByCameraNumber() {
        add("add_picture_camera" to "0")
    }

    @JvmStatic
    fun showPhotoViewerNumber() {
        // One event per viewer opening, always with the value "0".
        add("show_photo_viewer" to "0")
    }

}
