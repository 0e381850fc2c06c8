package app.event

/**
 * Only the arguments are fixed here; what sampled and immediate do is up to each implementation.
 */
interface EventReporter {

    /**
     * Report an event.
     *
     * @param category the event category
     * @param label the event label
     * @param value the event value
     * @param sampled whether the event is sampled
     * @param immediate report event immediately
     * @param param the param of the event
     */
    fun report(
        category: String, label: String, value: Int,
        sampled: Boolean, immediate: Boolean, param: String?
    )
}
