/*
 * Builds the coroutine body that finishes a PDF export. A failure in adding or closing becomes an
 * error message, not a thrown exception.
 */
package app.editor.options.handlers

import android.app.Activity
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Paragraph
import com.zendazo.xmleditor.utils.MyAlertDialog
import com.zendazo.xmleditor.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The body of the PDF export: adds the XML after the header already in the document, closes it,
 * then hides the progress dialog on the main thread and reports the outcome.
 */
fun PdfExportTask(activity: Activity, xmlString: String, document: Document): suspend CoroutineScope.() -> Unit = {
    val message = try {
        document.add(Paragraph(xmlString))
        document.close()
        "PDF saved successfully"
    } catch (e: Exception) {
        "Error: ${e.message}"
    }
    withContext(Dispatchers.Main) {
        MyAlertDialog.hide()
        activity.toast(message)
    }
}
