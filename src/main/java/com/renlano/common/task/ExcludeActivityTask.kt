package com.renlano.common.task

/**
 * An activity implementing this and answering true is left out of ActivityTaskUtils' tracking.
 */
interface ExcludeActivityTask {
    fun hasExclude(): Boolean
}
