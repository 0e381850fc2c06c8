/*
 * Names the style classes, ids, image expressions and text expressions used by the recorder card's
 * JSON layout. The constants are grouped by area of the card. The record, pause and done buttons
 * each have a class key followed by state values. The time text has short and long variants. The
 * images come in a plain form and a double-brace form.
 */
package com.renlano.common.card

object JsonConstants {
    //录音板块

    const val RECORD_BTN_CLASS = "recordBtnClass"
    /**
     * Each state value follows the pattern element, then "2", then state; for example,
     * "recordBtn2pause" is listed under the key "recordBtnClass".
     */
    const val RECORD_BTN_CLASS_PAUSE = "recordBtn2pause"
    const val RECORD_BTN_CLASS_DONE = "recordBtn2done"

    const val PAUSE_BTN_CLASS = "pauseBtnClass"
    const val PAUSE_BTN_CLASS_RESUME = "pause2resume"
    const val PAUSE_BTN_CLASS_DONE = "pause2done"

    const val DONE_BTN_CLASS = "doneBtnClass"
    const val DONE_BTN_CLASS_RESUME = "doneBtn2resume"
    const val DONE_BTN_CLASS_DONE = "doneBtn2done"

    //时间
    const val TIME_TXT_CLASS = "timeTxtClass"
    /**
     * The L variants differ from their partners only by the "Long" suffix on the class name.
     */
    const val TIME_TXT_CLASS_PAUSE = "timeTxt2pause"
    const val TIME_TXT_CLASS_PAUSE_L = "timeTxt2pauseLong"
    const val TIME_TXT_CLASS_DONE = "timeTxt2done"
    const val TIME_TXT_CLASS_DONE_L = "timeTxt2doneLong"

    //录音板块状态栏
    const val RECORD_STATE_ICON = "recordStateIcon"
    const val RECORD_STATE_TXT = "recordStateTxt"

    //录音板块按钮图片
    const val IMAGE_RECORD_BTN_PLAY_ENABLE = "\$r('images.recording')"//录音
    /**
     * The NEW variants wrap the same expression in double braces. IMAGE_RECORD_BTN_DEFAULT exists
     * only in that wrapped form.
     */
    const val IMAGE_RECORD_BTN_PLAY_ENABLE_NEW = "{{\$r('images.recording')}}"//录音
    const val IMAGE_RECORD_BTN_PAUSE_ENABLE = "\$r('images.paused')"//暂停
    const val IMAGE_RECORD_BTN_PAUSE_ENABLE_NEW = "{{\$r('images.paused')}}"//暂停
    const val IMAGE_RECORD_BTN_DEFAULT = "{{\$r('images.default')}}"
    const val IMAGE_RECORD_BTN_PAUSE_DISABLE = "\$r('images.disable_paused')"//暂停禁用
    const val IMAGE_RECORD_BTN_PAUSE_DISABLE_NEW = "{{\$r('images.disable_paused')}}"//暂停禁用
    const val IMAGE_RECORD_BTN_PLAY_DISABLE = "\$r('images.disable_recording')"//录音禁用
    const val IMAGE_RECORD_BTN_PLAY_DISABLE_NEW = "{{\$r('images.disable_recording')}}"//录音禁用

    const val DONE_DISABLE_1 = "doneDisable1"
    const val DONE_DISABLE_2 = "doneDisable2"

    //录音板块状态栏默认值
    const val TIME_TXT_DEFAULT = "00:00"
    const val NO_PERMISSION = "nopermission"//权限失效

    //保存动效
    const val SAVE_LOTTIE = "saveLottie"
    const val INDEX = "index"

    /**
     * These state texts use $t for strings, where the images use $r, and both are wrapped in
     * double braces like the NEW image variants.
     */
    const val RECORD_STATE_RECORDING = "{{\$t('strings.recording')}}"//录音中
    const val RECORD_STATE_DEFAULT = "{{\$t('strings.app_name_main')}}"//录音

    const val TIME_TEXT = "timeText"
}
