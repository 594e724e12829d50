/*
 * Named editor themes the user can choose between.
 */
package com.zendazo.xmleditor.enum_

enum class ThemeEnum {
    DARCULA,
    MONOKAI,
    OBSIDIAN,
    LADIES_NIGHT,
    TOMORROW_NIGHT,
    VISUAL_STUDIO_2013
}
