/*
 * A ListView adapter that pairs titles[i] with descriptions[i] in the platform's two-line list
 * row. The row count follows titles, so a missing description shows as empty text instead of
 * throwing.
 */
package com.renlano.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Rows of the permission explanation dialog: each permission's title and what it is used for.
 */
class PermissionAdapter(
    private val context: Context,
    private val titles: Array<String>,
    private val descriptions: Array<String>
) : BaseAdapter() {

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Any = titles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Rows are display-only and cannot be clicked or selected.
     */
    override fun isEnabled(position: Int): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row already has both TextViews, so only their texts are replaced.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = titles[position]
        view.findViewById<TextView>(android.R.id.text2).text = descriptions.getOrNull(position) ?: ""
        return view
    }
}
