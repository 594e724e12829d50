/*
 * Shows a PDF whose Uri is read from the shared Constants.pdfFileUri, renders it in a PDFView, and
 * lets the user print it. onCreate resolves the Uri into a File through Constants.getFile and
 * builds a display title, then starts loading the PDF. The progress bar stays visible until
 * loading completes or either error callback fires. The print button hands that File and title to
 * PDFDocumentAdapter and the system PrintManager. onDestroy clears the shared Uri, so a caller
 * must set Constants.pdfFileUri before each launch.
 */
package com.zendazo.xmleditor.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.adapter.PDFDocumentAdapter
import com.zendazo.xmleditor.utils.AdaptiveBanner
import com.zendazo.xmleditor.utils.Constants
import java.io.File

class PdfViewerActivity : AppCompatActivity() {
    /**
     * Set once in onCreate; if Constants.getFile returns null it stays null and the print button
     * does nothing.
     */
    private var pdfFile: File? = null
    /**
     * Title without its extension, shown on screen and also passed to PDFDocumentAdapter when
     * printing.
     */
    private var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        val pdfFileUri: Uri? = Constants.pdfFileUri

        val tvPdfFileTitle = findViewById<TextView>(R.id.tvPdfFileTitle)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        val fabPrinter: ImageButton = findViewById<FloatingActionButton>(R.id.fabPrinter)
        val layoutAdContainer = findViewById<FrameLayout>(R.id.layoutAdContainer)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        AdaptiveBanner.show(this, layoutAdContainer)

        // Both !! throw if the shared Uri or its resolved name is null, so this screen must only
        // be started after Constants.pdfFileUri is set.
        pdfFile = Constants.getFile(this, pdfFileUri!!, "pdf")
        fileName = Constants.getFileNameFromUri(pdfFileUri, this)!!
        // Strip the extension from the displayed title
        if (fileName.contains("."))
            // lastIndexOf keeps inner dots, so "report.v2.pdf" becomes "report.v2", while a name
            // like ".pdf" becomes an empty title.
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        tvPdfFileTitle.text = fileName

        // The viewer reads the content stream directly rather than pdfFile, which is used only for
        // printing. The listeners below report the outcome of load().
        pdfView.fromStream(contentResolver.openInputStream(pdfFileUri))
            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
            // spacing between pages in dp. To define spacing color, set view background
            .spacing(0)
            .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
            .pageFitPolicy(FitPolicy.WIDTH)
            .fitEachPage(false)
            .onLoad(object : OnLoadCompleteListener{
                override fun loadComplete(nbPages: Int) {
                    // nbPages is not used; this callback only hides the spinner.
                    progressBar.visibility = View.GONE
                }
            })
            .onError(object : OnErrorListener{
                // Called when the whole document fails to load; the spinner is hidden so the
                // screen does not look stuck.
                override fun onError(e: Throwable) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(
                        this@PdfViewerActivity,
                        "Error: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                    Log.d("devuser", "Page Error= ${e.message}")
                }
            })
            .onPageError(object : OnPageErrorListener{
                // Called when one page fails to render, with that page's index; other pages may
                // still display.
                override fun onPageError(page: Int, e: Throwable) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(
                        this@PdfViewerActivity,
                        "Error: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                    Log.d("devuser", "Page Error= ${e.message}")
                }
            })
            .load()

        fabPrinter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // pdfFile is a mutable property, so it is checked at click time; the !! below
                // relies on this check.
                if (pdfFile != null){
                    val printManager: PrintManager =
                        getSystemService(Context.PRINT_SERVICE) as PrintManager
                    // The builder sets no attributes, so the system print dialog supplies paper
                    // size and the other options.
                    val printAttributes =  PrintAttributes.Builder().build()
                    val pdfDocumentAdapter = PDFDocumentAdapter(pdfFile!!, fileName)
                    // "Document" is the print job name; the printed content comes from
                    // pdfDocumentAdapter.
                    printManager.print("Document", pdfDocumentAdapter, printAttributes)
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared Uri means a later launch without a new Uri fails at the !! above
        // instead of showing the previous PDF. A rotation keeps it for the recreated screen.
        if (!isChangingConfigurations) Constants.pdfFileUri = null
    }
}
