/*
 * Two callbacks the sheet fires: one without data, one carrying a URL string.
 */
package com.zendazo.xmleditor.listener

interface BottomSheetDialogListener {
    fun onXMLCodeFromPath()
    fun onXMLCodeFromURL(url: String)
}
