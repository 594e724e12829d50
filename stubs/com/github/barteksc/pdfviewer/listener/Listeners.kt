// Stand-in for the PDF viewer's listeners, written for this project.
package com.github.barteksc.pdfviewer.listener

interface OnLoadCompleteListener { fun loadComplete(nbPages: Int) }

interface OnErrorListener { fun onError(t: Throwable) }

interface OnPageErrorListener { fun onPageError(page: Int, t: Throwable) }
