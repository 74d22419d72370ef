/*
 * Lets subclasses fill ListView or GridView cells through convert, while this class inflates new
 * views and reuses recycled ones.
 */
package app.ui.dialog.sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

/** A ListAdapter (for GridView/ListView) that inflates layoutRes per item and hands it to convert. */
abstract class ItemListAdapter<T>(val context: Context, val list: List<T>, private val layoutRes: Int) : BaseAdapter() {
    abstract fun convert(holder: ItemHolder, paramT: T, i: Int)

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    /**
     * The position also serves as the item id, so ids do not stay stable when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as it is, so convert must set every field it shows;
        // otherwise values from another row remain.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false)
        // A new ItemHolder is made on every call. It only wraps the view and caches no lookups.
        convert(ItemHolder(view), list[position], position)
        return view
    }
}

class ItemHolder(val itemView: View) {
    fun setImageResource(id: Int, res: Int) = itemView.findViewById<ImageView>(id).setImageResource(res)
}
