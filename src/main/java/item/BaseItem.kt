package item

/**
 * A row the list loaders produce.
 */
interface BaseItem {
    val id: Long
}
