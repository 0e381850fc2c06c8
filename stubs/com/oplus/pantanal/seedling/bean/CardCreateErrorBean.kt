// Stand-in for the vendor card SDK ("seedling"): the report a host sends when it failed to create a card.
package com.oplus.pantanal.seedling.bean

data class CardCreateErrorBean(
    val serviceId: String = "",
    val errorCode: Int = 0,
    val errorMsg: String? = null
)
