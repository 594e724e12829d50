/*
 * Keeps at most one spinner dialog: showing a new one dismisses the old one first. Hiding clears
 * the reference and does nothing when none is shown.
 */
package com.zendazo.xmleditor.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The loading spinner shown while the viewer fills its editor. */
object LoadingUtils {
    private var dialog: Dialog? = null

    fun showDialog(context: Context, cancelable: Boolean) {
        hideDialog()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            show()
        }
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
