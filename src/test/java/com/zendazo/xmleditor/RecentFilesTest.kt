/*
 * Robolectric tests for the recently viewed files screen, whose rows come from the Room
 * XMLDatabase. Each test clears the table and inserts rows pointing at real files in filesDir. It
 * then opens the screen from the main screen's tile and waits for loading to end. The tests cover
 * listing, opening, a missing file, sharing, deleting and replacing an old version 1 database.
 * Rows are reached by forcing a RecyclerView layout, and shares are read from the chooser intent
 * the activity started.
 */
package com.zendazo.xmleditor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zendazo.xmleditor.activities.RecentlyViewedFilesActivity
import com.zendazo.xmleditor.activities.XmlViewerActivity
import com.zendazo.xmleditor.database.XMLDatabase
import com.zendazo.xmleditor.database.XMLEntity
import com.zendazo.xmleditor.utils.Constants
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RecentFilesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A direct database instance, used only to seed rows and to count them from the test side.
     */
    private val database = XMLDatabase(app)

    /** Fills the table with one row per file name, then opens the screen from the main screen's tile. */
    private fun openRecentFiles(vararg names: String): RecentlyViewedFilesActivity {
        // Room's clearAllTables asserts it is off the main thread unless main-thread queries are
        // allowed, so it runs on a separate thread that is joined before continuing.
        thread { database.clearAllTables() }.join()
        for (name in names) {
            // Each row points at a real file holding "<name/>", so opening and sharing have
            // content to read; for "beta" the viewer later receives "<beta/>".
            val uri = Uri.fromFile(File(app.filesDir, "$name.xml").apply { writeText("<$name/>") })
            // runBlocking waits for each insert to finish before the next row is added or the
            // screen opens.
            runBlocking { database.xmlDao().insertXMLFile(XMLEntity(name, uri.toString(), "Mon 05, 03:07", "9 B")) }
        }
        return showRecentFiles()
    }

    private fun showRecentFiles(): RecentlyViewedFilesActivity {
        val main = launchApp()
        main.findViewById<View>(R.id.layoutRecentlyViewFile).performClick()
        idleMain()
        val activity = follow(main, RecentlyViewedFilesActivity::class.java).get()
        // Rows load in the background, and the progress bar turning GONE marks that the adapter
        // has its data.
        idleUntil { activity.progressBar.visibility == View.GONE }
        return activity
    }

    private fun row(activity: RecentlyViewedFilesActivity, position: Int): View {
        val list: RecyclerView = activity.recyclerView
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; a 1080 by 1920 box leaves room for the
        // few rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun sharedUri(activity: Activity): Uri? {
        // Sharing goes through a chooser, and the file Uri sits in EXTRA_STREAM of the Intent
        // wrapped in the chooser's EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)
    }

    /**
     * Counts rows with SQL directly, so a delete is checked in storage and not only in the
     * adapter.
     */
    private fun rowCount() = database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM XMLEntity").use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun storedFilesAreListedAndAnEmptyTableSaysSo() {
        val activity = openRecentFiles("alpha", "beta")
        assertEquals(2, activity.recyclerView.adapter!!.itemCount)
        assertEquals(View.GONE, activity.tvNoXmlFileExist.visibility)
        // Reopening with no names leaves the table empty, and the empty message must then show.
        assertEquals(View.VISIBLE, openRecentFiles().tvNoXmlFileExist.visibility)
    }

    @Test
    fun aTappedRowOpensInTheViewerWhichSharesThatFile() {
        val activity = openRecentFiles("alpha", "beta")
        // Position 1 is "beta", the second row inserted, which the content check below relies on.
        row(activity, 1).performClick()
        val viewer = follow(activity, XmlViewerActivity::class.java).get()
        assertEquals("<beta/>", Constants.xmlSourceCode)
        viewer.findViewById<View>(R.id.imgShareCode).performClick()
        assertEquals(Uri.fromFile(File(app.filesDir, "beta.xml")), sharedUri(viewer))
    }

    @Test
    fun aRowWhoseFileIsGoneSaysSo() {
        val activity = openRecentFiles("alpha")
        // The file is removed after the list has loaded, so the row stays but opening it must fail
        // with an "Error= " toast and start nothing.
        File(app.filesDir, "alpha.xml").delete()
        row(activity, 0).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error= "))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aVersionOneDatabaseIsReplacedOnUpdate() {
        // Clears the cached instance so the next open builds the database again from the file
        // written below.
        ReflectionHelpers.setStaticField(XMLDatabase::class.java, "instance", null)
        // Writes a database named XMLFilePathDb at version 1 with a one-column table; the screen
        // must still open with an empty list, so the old table is dropped and rebuilt on upgrade.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("XMLFilePathDb").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE XMLEntity (path TEXT PRIMARY KEY)")
            it.version = 1
        }
        assertEquals(View.VISIBLE, showRecentFiles().tvNoXmlFileExist.visibility)
    }

    @Test
    fun shareSendsTheFile() {
        val activity = openRecentFiles("alpha")
        row(activity, 0).findViewById<View>(R.id.tvShare).performClick()
        assertEquals(Uri.fromFile(File(app.filesDir, "alpha.xml")), sharedUri(activity))
    }

    @Test
    fun deleteAsksFirstAndYesRemovesTheRow() {
        val activity = openRecentFiles("alpha", "beta")
        row(activity, 0).findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain()
        assertEquals(2, activity.recyclerView.adapter!!.itemCount)
        row(activity, 0).findViewById<View>(R.id.tvDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete finishes in the background, so the test waits until both the adapter and the
        // table hold one row.
        idleUntil { activity.recyclerView.adapter!!.itemCount == 1 && rowCount() == 1 }
    }
}
