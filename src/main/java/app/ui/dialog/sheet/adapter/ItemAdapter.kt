/*
 * Gives subclasses a small RecyclerView adapter. They supply convert to fill a row, and this class
 * handles inflation, item count and click wiring. ItemViewHolder looks views up by id. The list is
 * read by index at bind time and is not copied here, so whoever changes it must also call the
 * matching notify method.
 */
package app.ui.dialog.sheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A plain RecyclerView adapter over a list, one layout per row; a tap reports the row's position. */
abstract class ItemAdapter<T>(private val context: Context, private val datas: List<T>, private val layoutId: Int) :
    RecyclerView.Adapter<ItemViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    abstract fun convert(holder: ItemViewHolder, t: T, i: Int)

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        convert(holder, datas[position], position)
        // adapterPosition is read at tap time instead of using the captured position, so the index
        // stays right after items move. It can be NO_POSITION while a layout is pending.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = datas.size
}

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Searches the view tree on every call with no caching, and the setters cast the result to
     * TextView.
     */
    fun getView(id: Int): View = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        (getView(id) as TextView).text = text
    }

    fun setTextRes(id: Int, textRes: Int) {
        (getView(id) as TextView).setText(textRes)
    }
}
