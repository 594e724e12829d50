/*
 * A single callback carrying the chosen ThemeEnum value, as ThemeDialog sends it.
 */
package com.zendazo.xmleditor.listener

import com.zendazo.xmleditor.enum_.ThemeEnum

interface ThemeListener {
    fun onThemeChangeListener(theme: ThemeEnum)
}
