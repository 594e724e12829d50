/*
 * Every EditorOptionEnum value in declaration order, built once.
 */
package com.zendazo.xmleditor.utils

import com.zendazo.xmleditor.enum_.EditorOptionEnum

object EditorOptions {
    val editorOptionList: List<EditorOptionEnum> = EditorOptionEnum.values().toList()
}
