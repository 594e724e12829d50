// Small replacement for iText's Paragraph, written for this project over OpenPDF.
package com.itextpdf.layout.element

import com.itextpdf.kernel.font.PdfFont
import com.itextpdf.layout.property.TextAlignment
import com.lowagie.text.FontFactory

/**
 * Setters only store values, and toOpenPdf builds an OpenPDF paragraph from them, fetching the
 * font again by name through FontFactory.
 */
class Paragraph(private val text: String) {
    private var fontName = "Helvetica"
    private var size = 12f
    private var align = TextAlignment.LEFT
    private var top = 0f
    private var bottom = 0f

    fun setFont(font: PdfFont) = apply { fontName = font.name }
    fun setFontSize(fontSize: Float) = apply { size = fontSize }
    fun setTextAlignment(alignment: TextAlignment) = apply { align = alignment }
    fun setMarginTop(margin: Float) = apply { top = margin }
    fun setMarginBottom(margin: Float) = apply { bottom = margin }

    internal fun toOpenPdf() = com.lowagie.text.Paragraph(text, FontFactory.getFont(fontName, size)).also {
        it.setAlignment(align.openPdf)
        it.setSpacingBefore(top)
        it.setSpacingAfter(bottom)
    }
}
