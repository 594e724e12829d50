/*
 * Follows the same single-dialog pattern with a message and optional title. The user cannot cancel
 * it, so it stays until hide is called, as PdfExportTask does.
 */
package com.zendazo.xmleditor.utils

import android.app.ProgressDialog
import android.content.Context

/** One progress dialog with a message, shown while a download or a conversion runs. */
object MyAlertDialog {
    private var dialog: ProgressDialog? = null

    fun show(context: Context, message: String, title: String?) {
        hide()
        dialog = ProgressDialog(context).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
