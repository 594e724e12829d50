/*
 * Binds recently viewed file records to rows that show title, date and size. Row taps, share and
 * delete go to the XMLListener. The caller hands in the whole list through setXMLList, after which
 * every row is redrawn.
 */
package com.zendazo.xmleditor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.database.XMLEntity

/** Rows of recently viewed files; the list handed in is kept, not copied. */
class XMLFileAdapter(private val listener: XMLListener) : RecyclerView.Adapter<XMLFileAdapter.ViewHolder>() {

    interface XMLListener {
        fun onDeleteItem(xmlEntity: XMLEntity, position: Int)
        fun onItemClicked(xmlEntity: XMLEntity)
        fun onShareItem(xmlEntity: XMLEntity)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvSize: TextView = view.findViewById(R.id.tvSize)
        val tvShare: View = view.findViewById(R.id.tvShare)
        val tvDelete: View = view.findViewById(R.id.tvDelete)
    }

    /**
     * Entries may be null. A null slot still counts in getItemCount, and onBindViewHolder returns
     * before binding it.
     */
    private var xmlList: ArrayList<XMLEntity?> = ArrayList()

    fun setXMLList(list: ArrayList<XMLEntity?>?) {
        // A null list is replaced by an empty one, so getItemCount never reads null.
        xmlList = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_xml_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val xmlEntity = xmlList[position] ?: return
        holder.tvTitle.text = xmlEntity.title
        holder.tvDate.text = xmlEntity.lastModified
        holder.tvSize.text = xmlEntity.fileSize
        holder.itemView.setOnClickListener { listener.onItemClicked(xmlEntity) }
        holder.tvShare.setOnClickListener { listener.onShareItem(xmlEntity) }
        // The position is read when delete is tapped, not when the row is bound, so it stays right
        // after rows above move. RecyclerView gives NO_POSITION (-1) if the row is already
        // leaving.
        holder.tvDelete.setOnClickListener { listener.onDeleteItem(xmlEntity, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = xmlList.size
}
