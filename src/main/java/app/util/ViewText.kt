package app.util

import androidx.recyclerview.widget.RecyclerView

/** The view's description text, which appendViewText appends. */
fun RecyclerView.v(): CharSequence? = contentDescription
