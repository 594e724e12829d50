// Stand-in for the pdfium-based PDFView, written for this project: it draws nothing, and load()
// only reads the PDF with OpenPDF to report its page count or the failure.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.lowagie.text.pdf.PdfReader
import java.io.IOException
import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun fromStream(stream: InputStream?) = Configurator(stream)

    class Configurator(private val stream: InputStream?) {
        private var loadListener: OnLoadCompleteListener? = null
        private var errorListener: OnErrorListener? = null

        // Ignored here, unlike in the library.
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun autoSpacing(autoSpacing: Boolean) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun fitEachPage(fitEachPage: Boolean) = this
        fun onLoad(listener: OnLoadCompleteListener) = apply { loadListener = listener }
        fun onError(listener: OnErrorListener) = apply { errorListener = listener }
        fun onPageError(listener: OnPageErrorListener) = this

        // Runs synchronously and only counts pages with OpenPDF, drawing nothing; the library
        // decodes with Pdfium in the background and then renders the pages.
        fun load() {
            val pages = try {
                (stream ?: throw IOException("No PDF stream")).use { input ->
                    PdfReader(input).let { reader -> reader.numberOfPages.also { reader.close() } }
                }
            } catch (t: Throwable) {
                errorListener?.onError(t)
                return
            }
            loadListener?.loadComplete(pages)
        }
    }
}
