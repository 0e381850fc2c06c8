/*
 * Plain holder for tags, an Items holder, a visibility flag, and title and subtitle text.
 */
package model

class Details {
    lateinit var tags: MutableList<String>

    lateinit var holder: Items

    var visible = false

    lateinit var title: String

    lateinit var subtitle: String
}
