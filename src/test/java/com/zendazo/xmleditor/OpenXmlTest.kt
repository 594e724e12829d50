/*
 * Robolectric end-to-end checks of opening XML: from the document picker, from a file chooser
 * below Android Q, and from a URL served by a local HTTP server. They also cover the messages for
 * bad input and failed downloads. Every path goes through the start screen's bottom sheet. It must
 * end in XmlViewerActivity with the isXmlFromUrl extra and the text in Constants.xmlSourceCode.
 * Opened files are also looked up in the recent-files table with raw SQL.
 */
package com.zendazo.xmleditor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.sun.net.httpserver.HttpServer
import com.zendazo.xmleditor.activities.XmlViewerActivity
import com.zendazo.xmleditor.database.XMLDatabase
import com.zendazo.xmleditor.fragments.BottomSheetDialog
import com.zendazo.xmleditor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class OpenXmlTest {
    /**
     * This text is 29 ASCII characters, which is why the stored size reads "29 B" and why its
     * length also serves as the byte count sent.
     */
    private val xml = "<feed><item>one</item></feed>"

    private fun openSheet(activity: Activity): View {
        activity.findViewById<View>(R.id.layoutViewXmlFile).performClick()
        idleMain()
        // The sheet is a fragment, so its view is found through the fragment manager once idling
        // has let the transaction commit.
        return (activity as AppCompatActivity).supportFragmentManager.fragments
            .first { it is BottomSheetDialog }.requireView()
    }

    /**
     * The name has two dots, which shows how each flow makes the title: the picker keeps feed.v2
     * and the path chooser gives feed.
     */
    private fun writeXml(dir: File) = File(dir.apply { mkdirs() }, "feed.v2.xml").apply { writeText(xml) }

    /** The recent-files row for [path] once the database has it: title, size and date. */
    private fun storedRow(path: String): List<String> {
        val db = XMLDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
        var row = emptyList<String>()
        // The query is repeated until the block returns true, which happens on the first try that
        // finds a row. row keeps that result.
        idleUntil {
            db.query("SELECT title, fileSize, lastModified FROM XMLEntity WHERE path = ?", arrayOf(path)).use {
                if (it.moveToFirst()) row = listOf(it.getString(0), it.getString(1), it.getString(2))
            }
            row.isNotEmpty()
        }
        return row
    }

    private fun assertViewerOpened(activity: Activity, fromUrl: Boolean) {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(XmlViewerActivity::class.java.name, intent.component!!.className)
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing.
        assertEquals(fromUrl, intent.getBooleanExtra("isXmlFromUrl", !fromUrl))
        assertEquals(xml, Constants.xmlSourceCode)
    }

    @Test
    fun pickedDocumentOpensInTheViewerAndIsRecorded() {
        val file = writeXml(RuntimeEnvironment.getApplication().filesDir)
        val activity = launchApp()
        openSheet(activity).findViewById<View>(R.id.layoutLoadXmlFile).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // The result carries a file: URI rather than a content: one, and the row is then looked up
        // under that URI's string.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertViewerOpened(activity, false)
        val row = storedRow(Uri.fromFile(file).toString())
        assertEquals("feed.v2", row[0])
        assertEquals("29 B", row[1])
        assertTrue(row[2].isNotEmpty())
    }

    @Test
    fun belowQTheChosenFileOpensByPath() {
        // SDK_INT is forced to P to take the pre-Q path and is set back in finally, so later tests
        // see a current level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            // The storage permissions are granted up front so the pre-Q flow can read external
            // storage without a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
            val file = writeXml(Environment.getExternalStorageDirectory())
            val activity = launchApp()
            openSheet(activity).findViewById<View>(R.id.layoutLoadXmlFile).performClick()
            val chooser = ShadowAlertDialog.getLatestAlertDialog()
            // The chooser lists file names, and clicking the entry that matches feed.v2.xml picks
            // it.
            shadowOf(chooser).clickOnItem(shadowOf(chooser).items.indexOf(file.name))
            idleMain()
            assertViewerOpened(activity, false)
            assertEquals(file.path, Constants.xmlFilePath)
            // In this flow the row is stored under the plain path rather than a URI string.
            assertEquals("feed", storedRow(file.path)[0])
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    private fun submitUrl(activity: Activity, url: String?): View {
        val sheet = openSheet(activity)
        sheet.findViewById<View>(R.id.layoutUrl).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.layoutEnterUrl).visibility)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The URL reaches the field only through the paste button, so the clipboard is set first.
        // A null URL becomes an empty clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url ?: ""))
        sheet.findViewById<View>(R.id.tvPasteUrl).performClick()
        sheet.findViewById<View>(R.id.btnGetXmlCode).performClick()
        return sheet
    }

    @Test
    fun xmlFromUrlOpensInTheViewer() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/feed.xml") { exchange ->
            exchange.sendResponseHeaders(200, xml.length.toLong())
            exchange.responseBody.use { it.write(xml.toByteArray()) }
        }
        server.start()
        try {
            val activity = launchApp()
            submitUrl(activity, "http://127.0.0.1:${server.address.port}/feed.xml")
            // The test polls until an activity start is recorded, with a larger limit than the
            // default.
            idleUntil(10000) { shadowOf(activity).peekNextStartedActivity() != null }
            assertViewerOpened(activity, true)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun badUrlInputIsRefusedWithItsMessage() {
        val activity = launchApp()
        val field = submitUrl(activity, null).findViewById<EditText>(R.id.editTextUrl)
        // An empty clipboard gives a toast that nothing was copied, then the field error, which
        // also shows as the latest toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.str_no_url_is_copied)))
        assertEquals(activity.getString(R.string.str_enter_valid_url), field.error)
        assertEquals(activity.getString(R.string.str_enter_valid_url), ShadowToast.getTextOfLatestToast())

        submitUrl(activity, "not a url")
        assertEquals(activity.getString(R.string.str_page_url_invalid), ShadowToast.getTextOfLatestToast())

        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network a well-formed URL is still refused. nextStartedActivity was never
        // consumed in this test, so null means none of the three attempts started a screen.
        shadowOf(manager).setActiveNetworkInfo(null)
        submitUrl(activity, "http://127.0.0.1/feed.xml")
        assertEquals(activity.getString(R.string.str_no_internet_connection), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun failedDownloadSaysSo() {
        // Binds a loopback socket only to learn a free port, then closes it, so nothing listens
        // there and the download fails.
        val port = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val activity = launchApp()
        submitUrl(activity, "http://127.0.0.1:$port/feed.xml")
        // The test waits for the generic failure toast. After that no viewer may have started, and
        // the progress dialog must be hidden.
        idleUntil(10000) { ShadowToast.getTextOfLatestToast() == "Something Went Wrong!" }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
