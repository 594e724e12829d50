/*
 * Builds the theme picker anew on each creation from ThemeEnum.values(), whose declaration order
 * ties list rows to saved positions. The listener is optional and is set from outside.
 */
package com.zendazo.xmleditor.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zendazo.xmleditor.enum_.ThemeEnum
import com.zendazo.xmleditor.listener.ThemeListener
import com.zendazo.xmleditor.utils.AppPreference

/** Lists the editor themes; the chosen one's ThemeEnum position is saved, then the listener is told. */
class ThemeDialog : DialogFragment() {

    private var listener: ThemeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val preference = AppPreference(requireContext())
        val themes = ThemeEnum.values()
        return AlertDialog.Builder(requireContext())
            .setTitle("Theme")
            .setSingleChoiceItems(themes.map { it.name }.toTypedArray(), preference.editorThemePosition) { _, which ->
                preference.editorThemePosition = which
                listener?.onThemeChangeListener(themes[which])
                // Saving happens before the callback, so the listener finds the new position
                // already stored. Without a listener the choice is still saved.
                dismiss()
            }
            .create()
    }

    fun setThemeListener(themeListener: ThemeListener) {
        this.listener = themeListener
    }
}
