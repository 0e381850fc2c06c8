package com.renlano.base.view

/**
 * Marks a RecyclerView adapter that holds the items of a list page.
 */
interface IRecyclerAdapterData
