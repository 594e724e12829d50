// Small replacement for a file-chooser library, written for this project: an AlertDialog that
// lists a folder's sub-folders and matching files, walks into folders and returns the chosen file.
package com.obsez.android.lib.filechooser

import android.app.AlertDialog
import android.content.Context
import android.os.Environment
import android.widget.TextView
import java.io.File

class ChooserDialog(private val context: Context) {
    interface Result {
        fun onChoosePath(path: String, file: File?)
    }

    private var dir: File = Environment.getExternalStorageDirectory()
    private var dirOnly = false
    private var hidden = false
    private var extensions = emptyList<String>()
    private var followDir = false
    private var listener: Result? = null

    fun withStartFile(path: String) = apply { File(path).takeIf { it.isDirectory }?.let { dir = it } }

    fun withFilter(dirOnly: Boolean, allowHidden: Boolean, vararg extensions: String) = apply {
        this.dirOnly = dirOnly
        hidden = allowHidden
        this.extensions = extensions.map { it.lowercase() }
    }

    fun titleFollowsDir(follow: Boolean) = apply { followDir = follow }

    /**
     * Ignores its argument and shows no path view, unlike the library.
     */
    fun displayPath(display: Boolean) = this

    /**
     * The callback is never called, whereas the library passes it the path view.
     */
    fun customizePathView(callback: (TextView) -> Unit) = this

    fun withChosenListener(listener: Result) = apply { this.listener = listener }

    /**
     * Builds nothing; show makes a new dialog each call.
     */
    fun build() = this

    fun show() {
        val entries = dir.listFiles().orEmpty().filter { hidden || !it.isHidden }.sortedBy { it.name }
        val items = entries.filter { it.isDirectory } + if (dirOnly) emptyList() else entries.filter {
            it.isFile && (extensions.isEmpty() || it.extension.lowercase() in extensions)
        }
        AlertDialog.Builder(context)
            .setTitle(if (followDir) dir.absolutePath else "Choose a file")
            .setItems(items.map { if (it.isDirectory) it.name + "/" else it.name }.toTypedArray()) { dialog, i ->
                dialog.dismiss()
                val file = items[i]
                if (file.isDirectory) {
                    dir = file
                    show()
                } else listener?.onChoosePath(file.absolutePath, file)
            }
            .show()
    }
}
