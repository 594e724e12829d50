// Small replacement for iText's font classes, written for this project over OpenPDF: a font is its
// base font name, resolved by OpenPDF's FontFactory when the paragraph is written.
package com.itextpdf.kernel.font

class PdfFont(val name: String)

object PdfFontFactory {
    /**
     * Only keeps the name; iText loads the font program here.
     */
    fun createFont(name: String) = PdfFont(name)
}
