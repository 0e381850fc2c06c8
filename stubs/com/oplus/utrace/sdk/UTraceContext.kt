// Stand-in for the vendor trace SDK (UTrace): the span context (trace id, current node, parent node)
// that the SDK's UTraceContextV2 extends.
package com.oplus.utrace.sdk

import com.oplus.utrace.lib.NodeID

open class UTraceContext() {
    var traceID: String = ""
    lateinit var current: NodeID
    var parent: NodeID? = null

    constructor(traceID: String, current: NodeID, parent: NodeID?) : this() {
        this.traceID = traceID
        this.current = current
        this.parent = parent
    }

    override fun toString(): String = "UTraceContext(traceID='$traceID', current=$current, parent=$parent)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as UTraceContext
        return traceID == other.traceID && current == other.current && parent == other.parent
    }

    override fun hashCode(): Int {
        var result = traceID.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        return result
    }
}
