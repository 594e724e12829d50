/*
 * Checks the typed line number against the editor's text and moves the caret there.
 */
package app.editor.options.handlers

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.utils.toast

/** Moves the editor's caret to the start of the typed line (1 = first) and closes the dialog. */
class GoToLineListener(
    private val activity: Activity,
    private val editText: EditText,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val editor = activity.findViewById<TextProcessor>(R.id.editor)
        // An empty editor still counts as one empty line, so 1 is accepted and puts the caret at
        // 0.
        val lines = editor.text.toString().lines()
        val line = editText.text.toString().toIntOrNull()
        if (line == null || line !in 1..lines.size) {
            activity.toast("Enter a line number from 1 to ${lines.size}")
            return
        }
        editor.setSelection(lines.take(line - 1).sumOf { it.length + 1 })
        dialog.dismiss()
    }
}
