/*
 * Holds one string constant, the seedling card service identifier.
 */
package com.renlano.common.card.seedling

object SeedlingConst {
    const val SEEDLING_CARD_SERVICE_ID = "268451941"
}
