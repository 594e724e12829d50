/*
 * Shows every editor option as a tappable label and hands the listener the tapped enum value, not
 * its position.
 */
package com.zendazo.xmleditor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.enum_.EditorOptionEnum

/** The viewer's options strip: one word per option, "GO_TO_LINE" shown as "Go to line". */
class EditorOptionAdapter(
    private val listener: EditorListener,
    private val list: List<EditorOptionEnum>
) : RecyclerView.Adapter<EditorOptionAdapter.ViewHolder>() {

    interface EditorListener {
        fun onOptionListener(editorOption: EditorOptionEnum)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = list[position]
        /**
         * Lowercasing first, with Kotlin's locale-independent lowercase, leaves only the first
         * letter to capitalise again.
         */
        holder.textView.text = option.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
        /**
         * This is set on every bind, so a recycled holder replaces the previous option's listener
         * instead of keeping it.
         */
        holder.textView.setOnClickListener { listener.onOptionListener(option) }
    }

    override fun getItemCount() = list.size
}
