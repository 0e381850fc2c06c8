/*
 * Lets a subclass push its own data to a card widget. postUpdateCommand hands a lazily built data
 * pack to CardWidgetAction, and the pack's onPack writes the subclass's id, tag and per-widget
 * data into the DSL coder. A subclass supplies only the three abstract getters.
 */
package com.renlano.common.card

import android.content.Context

import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.domain.pack.BaseDataPackByName
import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class AppCardManager {

    /**
     * The pack is built once per manager, on the first update. The getters are called inside
     * onPack, so they are read again each time a widget code is packed, not once when the pack is
     * created.
     */
    private val baseDataPack by lazy {
        object : BaseDataPackByName() {
            override fun onPack(coder: DSLCoder, widgetCode: String): String {
                coder.apply {
                    setCustomData(
                        getCustomDataId(), getCustomDataTag(), getCustomData(widgetCode)
                    )
                }
                // The data reaches the card through the coder, and the returned string is left
                // empty.
                return ""
            }
        }
    }

    /**
     * 自定义数据唯一标识
     */
    abstract fun getCustomDataId(): String

    /**
     * 自定义数据标签
     */
    abstract fun getCustomDataTag(): String

    /**
     * 获取自定义数据
     */
    abstract fun getCustomData(widgetCode: String): String

    /**
     * 主动触发更新
     */
    fun postUpdateCommand(ctx: Context, widgetCode: String) {
        CardWidgetAction.postUpdateCommand(ctx, baseDataPack, widgetCode)
    }

}
