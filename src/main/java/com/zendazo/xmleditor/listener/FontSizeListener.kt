/*
 * A single callback carrying the new font size as a float.
 */
package com.zendazo.xmleditor.listener

interface FontSizeListener {
    fun onFontSizeChanged(fontSize: Float)
}
