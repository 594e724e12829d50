/*
 * Holds process-wide mutable fields that one screen sets and the next reads. Its URI helpers
 * branch on the scheme: content URIs are queried through the ContentResolver, and any other scheme
 * is treated as a file path. size turns byte counts into text, and the other helpers start share,
 * store and keyboard actions.
 */
package com.zendazo.xmleditor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.util.Locale

/** State shared between the screens, and the helpers they use on files and intents. */
object Constants {
    /**
     * These are plain static vars that live as long as the process, and nothing here clears them.
     */
    var strFileName: String? = null
    var xmlFilePath: String? = null
    var xmlSourceCode: String? = null
    var pdfFileUri: Uri? = null

    /**
     * Returns null when the query gives no cursor or no rows. A column the provider lacks throws
     * from getColumnIndexOrThrow. use closes the cursor either way.
     */
    private fun <T> queryColumn(context: Context, uri: Uri, column: String, read: (Cursor, Int) -> T): T? =
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) read(cursor, cursor.getColumnIndexOrThrow(column)) else null
        }

    private fun isContent(uri: Uri) = uri.scheme == ContentResolver.SCHEME_CONTENT

    fun getFileNameFromUri(uri: Uri, context: Context): String? =
        if (isContent(uri)) queryColumn(context, uri, OpenableColumns.DISPLAY_NAME) { c, i -> c.getString(i) }
        else uri.lastPathSegment

    /** The document's last-modified time in milliseconds. */
    fun getLastModifiedDate(context: Context, uri: Uri): Long? =
        if (isContent(uri)) queryColumn(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED) { c, i -> c.getLong(i) }
        else File(uri.path!!).lastModified()

    /**
     * A content URI with no size row counts as 0 and shows "0 B". A file that does not exist also
     * gives 0, as File.length does.
     */
    fun getFileSizeFromUri(context: Context, uri: Uri): String = size(
        if (isContent(uri)) queryColumn(context, uri, OpenableColumns.SIZE) { c, i -> c.getLong(i) } ?: 0L
        else File(uri.path!!).length()
    )

    /** Readable size text, such as "512 B" or "1.2 KB". */
    fun size(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        // Each pass divides by 1024 and moves up one unit, stopping at TB: 1536 bytes give 1.5 KB,
        // and 5242880 give 5.0 MB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    /** Opens the app's store page, in the store app or else in the browser. */
    fun rateUs(activity: Activity) {
        val id = activity.packageName
        try {
            // If no store app handles the market: URI, the https page opens in a browser instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    fun shareXMLFile(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/xml"
            putExtra(Intent.EXTRA_STREAM, uri)
            // This lets the receiving app read the content URI it is sent.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share XML file"))
    }

    fun shareXMLCode(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, "Share XML code"))
    }

    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    /** A copy of the URI's content in the app's cache, with the given extension; null when unreadable. */
    fun getFile(context: Context, uri: Uri, extension: String): File? = try {
        // createTempFile gives each copy a unique name in cacheDir, so earlier copies are not
        // overwritten. A null stream or any I/O error yields null.
        val file = File.createTempFile("document", ".$extension", context.cacheDir)
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        null
    }
}
