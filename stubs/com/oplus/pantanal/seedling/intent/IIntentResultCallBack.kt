// Stand-in for the vendor card SDK ("seedling"): the callback that receives the host's answer to an intent.
package com.oplus.pantanal.seedling.intent

interface IIntentResultCallBack {
    fun onIntentResult(action: String, flag: Int, result: Boolean)
}
