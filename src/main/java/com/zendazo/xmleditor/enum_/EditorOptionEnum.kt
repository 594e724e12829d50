/*
 * Names the editor actions, from saving and undo to PDF conversion.
 */
package com.zendazo.xmleditor.enum_

enum class EditorOptionEnum {
    SAVE,
    GO_TO_LINE,
    UNDO,
    REDO,
    THEME,
    FIND,
    FONT_SIZE,
    CONVERT_TO_PDF
}
