// Stand-in for the vendor card SDK ("seedling"): an event reported to the SDK's intelligent service.
package com.oplus.pantanal.seedling.intelligent

class IntelligentData(val event: String, val eventCode: Int)
