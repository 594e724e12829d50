// Small replacement for iText's TextAlignment, written for this project over OpenPDF.
package com.itextpdf.layout.property

import com.lowagie.text.Element

/**
 * Lacks iText's RIGHT and JUSTIFIED.
 */
enum class TextAlignment(val openPdf: Int) { LEFT(Element.ALIGN_LEFT), CENTER(Element.ALIGN_CENTER) }
