/*
 * Reads and writes the editor's theme position and font size in a private shared-preferences file.
 * The defaults are 0 and 14 when nothing is stored.
 */
package com.zendazo.xmleditor.utils

import android.content.Context

class AppPreference(context: Context) {
    private val preferences = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

    /** Position in ThemeEnum of the editor's colour scheme. */
    var editorThemePosition: Int
        get() = preferences.getInt(EDITOR_THEME_POSITION, 0)
        set(value) = preferences.edit().putInt(EDITOR_THEME_POSITION, value).apply()

    fun getFontSize(): Float = preferences.getFloat(FONT_SIZE, 14f)

    /**
     * apply() updates memory at once and writes the file in the background, so a following
     * getFontSize already sees the new value.
     */
    fun setFontSize(fontSize: Float) = preferences.edit().putFloat(FONT_SIZE, fontSize).apply()

    private companion object {
        const val EDITOR_THEME_POSITION = "editor_theme_position"
        const val FONT_SIZE = "font_size"
    }
}
