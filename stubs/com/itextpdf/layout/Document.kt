// Small replacement for iText's layout Document, written for this project: writes the added
// paragraphs to the PdfWriter's path with OpenPDF.
package com.itextpdf.layout

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.layout.element.Paragraph
import java.io.FileOutputStream

class Document(pdfDocument: PdfDocument) {
    private val doc = com.lowagie.text.Document()

    init {
        // The output file opens here, not when PdfWriter is built as in iText.
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, FileOutputStream(pdfDocument.writer.path))
        doc.open()
    }

    fun add(paragraph: Paragraph) = apply { doc.add(paragraph.toOpenPdf()) }

    fun close() = doc.close()
}
