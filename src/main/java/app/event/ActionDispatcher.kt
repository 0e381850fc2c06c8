package app.event

import action.Action

/**
 * A null recordConsumer is allowed; arguments are forwarded as a vararg.
 */
interface ActionDispatcher {

    /**
     * Dispatch an action.
     *
     * @param action the action to fire
     * @param recordConsumer the optional consumer of the record
     * @param arguments the param of the action
     */
    fun dispatch(action: Action, recordConsumer: RecorderRecordConsumer?, vararg arguments: Any)
}
