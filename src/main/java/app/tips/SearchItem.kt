package app.tips

/**
 * A row that a list [app.browse.load.LoadTask] loads; the bound of its item type.
 */
interface SearchItem
