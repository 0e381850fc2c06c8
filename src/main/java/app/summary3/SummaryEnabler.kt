package app.summary3

/**
 * Reloads summary support after the country changed; run on the IO thread by
 * loadSupportSummaryByCountry.
 */
object SummaryEnabler : () -> Unit {
    override fun invoke() {
        SummarySupportManager.loadSupportRecordSummary(true)
    }
}
