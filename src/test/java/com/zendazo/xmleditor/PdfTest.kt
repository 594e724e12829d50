/*
 * Robolectric tests for the PDF features: the viewer's convert option writes the open XML into a
 * PDF, which the converted-files list then shows and opens. A damaged PDF must show an error, and
 * the print adapter must copy a PDF's bytes. Screens read their input from static Constants
 * fields, so each test sets these before starting the activity that reads them. Each next activity
 * is built from the intent the previous screen sent.
 */
package com.zendazo.xmleditor

import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import com.zendazo.xmleditor.activities.ConvertedPdfFileActivity
import com.zendazo.xmleditor.activities.PdfViewerActivity
import com.zendazo.xmleditor.adapter.PDFDocumentAdapter
import com.zendazo.xmleditor.enum_.EditorOptionEnum
import com.zendazo.xmleditor.utils.Constants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfTest {
    /**
     * Converted PDFs are looked up in the app-name subfolder of the external Documents directory,
     * so the conversion has to write there for the reads below to find them.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val folder = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), app.getString(R.string.app_name))

    @Test
    fun convertWritesTheHeaderAndTheXmlThenTheListOpensIt() {
        // The output name comes from this field: "feed" leads to feed.pdf below and to the title
        // "feed" on the viewer.
        Constants.strFileName = "feed"
        val viewer = openViewer("<feed><item>one</item></feed>")
        viewer.onOptionListener(EditorOptionEnum.CONVERT_TO_PDF)
        // Polls until the success toast shows, so the file is read only after the activity reports
        // it saved.
        idleUntil { ShadowToast.getTextOfLatestToast() == "PDF saved successfully" }
        // OpenPDF extracts the text of page 1, and both the header and the raw XML must be on that
        // page.
        val text = PdfTextExtractor(PdfReader(File(folder, "feed.pdf").path)).getTextFromPage(1)
        assertTrue(text, text.contains("Created by: XML Viewer & editor") && text.contains("<feed><item>one</item></feed>"))

        val main = launchApp()
        main.findViewById<View>(R.id.layoutPdfFiles).performClick()
        idleMain()
        val list = follow(main, ConvertedPdfFileActivity::class.java).get().findViewById<ListView>(R.id.listPdfFiles)
        assertEquals("feed.pdf", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        // recreate() destroys and rebuilds the viewer, so the title and the hidden progress bar
        // are checked as they stand after a restart with the same intent.
        val pdfViewer = follow(list.context as ConvertedPdfFileActivity, PdfViewerActivity::class.java).recreate().get()
        assertEquals("feed", pdfViewer.findViewById<TextView>(R.id.tvPdfFileTitle).text.toString())
        assertEquals(View.GONE, pdfViewer.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aDamagedPdfShowsTheError() {
        // Plain text under a .pdf name, so the PDF parser rejects it; mkdirs is needed because
        // nothing in this test has created the folder.
        val damaged = File(folder.apply { mkdirs() }, "damaged.pdf").apply { writeText("not a pdf") }
        Constants.pdfFileUri = android.net.Uri.fromFile(damaged)
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java).setup().get()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun printWritesTheFileBytes() {
        // Arbitrary bytes: the adapter is expected to copy the file unchanged, not to check or
        // render it.
        val pdf = File(app.cacheDir, "feed.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70, 1, 2, 3)) }
        val output = File(app.cacheDir, "printed.pdf")
        var written = false
        // use closes the descriptor before the output is read back, so everything onWrite wrote is
        // in the file.
        ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY).use {
            PDFDocumentAdapter(pdf, "feed").onWrite(arrayOf(PageRange.ALL_PAGES), it, null, object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>?) { written = true }
            })
        }
        // No looper is idled, so the adapter must report completion before onWrite returns.
        assertTrue(written)
        assertArrayEquals(pdf.readBytes(), output.readBytes())
    }
}
