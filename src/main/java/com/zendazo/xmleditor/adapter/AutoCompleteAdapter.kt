/*
 * Draws each completion suggestion in the editor's popup as a single text row.
 */
package com.zendazo.xmleditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.blacksquircle.ui.editorkit.plugin.autocomplete.SuggestionAdapter
import com.blacksquircle.ui.language.base.model.Suggestion
import com.zendazo.xmleditor.R

/** Code completion list: one line per suggested word. */
class AutoCompleteAdapter(context: Context) : SuggestionAdapter(context, R.layout.item_text) {

    override fun createViewHolder(parent: ViewGroup): SuggestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        return object : SuggestionViewHolder(view) {
            // The inflated root is cast to TextView, so item_text must be one. A null suggestion
            // sets null text and leaves the row empty.
            override fun bind(suggestion: Suggestion?, query: String) {
                (itemView as TextView).text = suggestion?.text
            }
        }
    }
}
