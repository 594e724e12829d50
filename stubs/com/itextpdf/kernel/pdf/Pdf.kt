// Small replacement for the iText PDF classes the app calls, written for this project over OpenPDF.
package com.itextpdf.kernel.pdf

typealias PdfDictionary = com.lowagie.text.pdf.PdfDictionary
typealias PdfName = com.lowagie.text.pdf.PdfName
typealias PdfNumber = com.lowagie.text.pdf.PdfNumber

/**
 * Only keeps the path; iText's PdfWriter opens the file when built.
 */
class PdfWriter(val path: String)

class PdfDocument(val writer: PdfWriter)
