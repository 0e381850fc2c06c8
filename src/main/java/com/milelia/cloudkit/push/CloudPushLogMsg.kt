/*
 * Holds a serializable pair of an action string and a push content object, both null until set,
 * and prints both in toString.
 */
package com.milelia.cloudkit.push

import pushdata.PushContent
import java.io.Serializable

/**
 * 云推送日志消息
 */
class CloudPushLogMsg : Serializable {
    companion object {
        private const val serialVersionUID = -2105056228339530007L
    }

    /**
     * 动作
     */
    var action: String? = null

    /**
     * 推送类容
     */
    var content: PushContent? = null

    override fun toString(): String = "CloudPushLogMsg(action=$action, content=$content)"
}
