// Stand-in for the PDF viewer's FitPolicy, written for this project.
package com.github.barteksc.pdfviewer.util

/**
 * Only WIDTH exists here; the library also has HEIGHT and BOTH.
 */
enum class FitPolicy { WIDTH }
