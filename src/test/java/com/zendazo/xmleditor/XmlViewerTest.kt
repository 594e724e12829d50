/*
 * Robolectric tests for XmlViewerTest's target, XmlViewerActivity: saved theme and font size,
 * saving, go to line, undo and redo, theme change with restart, find and replace, the font size
 * sheet, sharing and word suggestions. openViewer hands the XML over through
 * Constants.xmlSourceCode. Options are picked by clicking the strip item at the enum constant's
 * ordinal, so the strip must list options in EditorOptionEnum order. Dialogs are found through
 * Robolectric's latest-dialog records and answered by typing into them and clicking their buttons.
 */
package com.zendazo.xmleditor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blacksquircle.ui.editorkit.model.FindResultSpan
import com.blacksquircle.ui.editorkit.utils.EditorTheme
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.zendazo.xmleditor.activities.XmlViewerActivity
import com.zendazo.xmleditor.enum_.EditorOptionEnum
import com.zendazo.xmleditor.fragments.FontSizeBottomSheetDialog
import com.zendazo.xmleditor.utils.AppPreference
import com.zendazo.xmleditor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class XmlViewerTest {
    private val xml = "<feed>\n  <item>one</item>\n  <item>two</item>\n</feed>"

    private val Activity.editor get() = findViewById<TextProcessor>(R.id.editor)

    private fun option(activity: Activity, option: EditorOptionEnum) {
        val strip = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A strip 10000 px wide lets every option item be laid out and bound, because
        // findViewHolderForAdapterPosition only finds bound holders.
        strip.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 10000, 100)
        strip.findViewHolderForAdapterPosition(option.ordinal)!!.itemView.performClick()
        idleMain()
    }

    /**
     * TextView.textSize is in pixels, so expected sizes are converted from sp with the test
     * display's metrics.
     */
    private fun sp(activity: Activity, size: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.resources.displayMetrics)

    /** Types [text] into the dialog's field and presses [button]. */
    private fun answer(dialog: android.app.Dialog, field: Int, text: String, button: Int) {
        dialog.findViewById<EditText>(field).setText(text)
        dialog.findViewById<Button>(button).performClick()
        idleMain()
    }

    @Test
    fun textShowsInTheSavedThemeAndFontSize() {
        val preference = AppPreference(RuntimeEnvironment.getApplication())
        // Position 1 is expected to give MONOKAI; the theme test expects position 5 to give
        // VISUAL_STUDIO_2013.
        preference.editorThemePosition = 1
        preference.setFontSize(20f)
        val activity = openViewer(xml)
        assertEquals(xml, activity.editor.text.toString())
        assertSame(EditorTheme.MONOKAI, activity.editor.colorScheme)
        assertEquals(sp(activity, 20f), activity.editor.textSize, 0.01f)
    }

    @Test
    fun saveWritesTheEditorText() {
        val activity = openViewer(xml)
        option(activity, EditorOptionEnum.SAVE)
        // Saving asks for a document to create; the test answers RESULT_OK with a file Uri in
        // filesDir, and the activity must write the editor text there.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        val target = File(activity.filesDir, "saved.xml")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        assertEquals(xml, target.readText())
    }

    @Test
    fun goToLineMovesTheCaretAndRefusesBadInput() {
        val activity = openViewer(xml)
        option(activity, EditorOptionEnum.GO_TO_LINE)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        answer(dialog, R.id.editTextLineNum, "", R.id.btnGo)
        answer(dialog, R.id.editTextLineNum, "5", R.id.btnGo)
        assertTrue(dialog.isShowing)
        answer(dialog, R.id.editTextLineNum, "2", R.id.btnGo)
        assertFalse(dialog.isShowing)
        assertEquals(xml.indexOf("  <item>one"), activity.editor.selectionStart)
    }

    @Test
    fun undoAndRedo() {
        val activity = openViewer(xml)
        option(activity, EditorOptionEnum.UNDO)
        // A freshly loaded editor has no history, so both commands only show a toast; the
        // insertion below then gives exactly one step to undo and redo.
        assertEquals("Nothing to be undo", ShadowToast.getTextOfLatestToast())
        option(activity, EditorOptionEnum.REDO)
        assertEquals("Nothing to be redo", ShadowToast.getTextOfLatestToast())
        activity.editor.text.insert(0, "<!-- x -->")
        option(activity, EditorOptionEnum.UNDO)
        assertEquals(xml, activity.editor.text.toString())
        option(activity, EditorOptionEnum.REDO)
        assertEquals("<!-- x -->$xml", activity.editor.text.toString())
    }

    @Test
    fun chosenThemeIsSavedAndTheReopenedScreenUsesIt() {
        val activity = openViewer(xml, fromUrl = true)
        option(activity, EditorOptionEnum.THEME)
        // Picking item 5 saves that position and makes the activity start itself again; the
        // restart intent keeps isXmlFromUrl, and opening it shows the chosen theme.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
        idleMain()
        assertEquals(5, AppPreference(activity).editorThemePosition)
        val reopen = shadowOf(activity).nextStartedActivity
        assertTrue(reopen.getBooleanExtra("isXmlFromUrl", false))
        assertSame(EditorTheme.VISUAL_STUDIO_2013, openViewer(xml, intent = reopen).editor.colorScheme)
    }

    @Test
    fun findHighlightsAndReplaceAllReplaces() {
        val activity = openViewer(xml)
        option(activity, EditorOptionEnum.FIND)
        val dialog = ShadowDialog.getLatestDialog()
        // An empty query keeps the dialog open.
        answer(dialog, R.id.etSearch, "", R.id.btnSearch)
        assertTrue(dialog.isShowing)
        answer(dialog, R.id.etSearch, "item", R.id.btnSearch)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutPageUpDown).visibility)
        // Four matches: the two opening and the two closing item tags.
        assertEquals(4, activity.editor.text.getSpans(0, xml.length, FindResultSpan::class.java).size)
        activity.findViewById<View>(R.id.layoutNext).performClick()
        // Next moves the caret from the first match at 10 to the second one at 20.
        assertEquals(xml.indexOf("item", 11), activity.editor.selectionStart)
        activity.findViewById<View>(R.id.layoutReplace).performClick()
        // The replace dialog reuses the search field and button ids, and replacing changes all
        // four matches.
        answer(ShadowDialog.getLatestDialog(), R.id.etSearch, "entry", R.id.btnSearch)
        assertEquals(xml.replace("item", "entry"), activity.editor.text.toString())
    }

    @Test
    fun fontSizeIsSavedAndApplied() {
        val activity = openViewer(xml)
        option(activity, EditorOptionEnum.FONT_SIZE)
        var sheet = activity.supportFragmentManager.fragments.first { it is FontSizeBottomSheetDialog } as DialogFragment
        // Moving the seek bar stores the size at once, before Apply is pressed, and progress 18
        // means 18 sp.
        sheet.requireView().findViewById<SeekBar>(R.id.seekBarFontSize).progress = 18
        assertEquals(18f, AppPreference(activity).getFontSize())
        sheet.requireView().findViewById<View>(R.id.btnApply).performClick()
        idleMain()
        assertEquals(sp(activity, 18f), activity.editor.textSize, 0.01f)
        // Opening the sheet again and applying without moving the bar keeps 18, so the sheet
        // starts from the stored size.
        option(activity, EditorOptionEnum.FONT_SIZE)
        sheet = activity.supportFragmentManager.fragments.first { it is FontSizeBottomSheetDialog } as DialogFragment
        sheet.requireView().findViewById<View>(R.id.btnApply).performClick()
        idleMain()
        assertEquals(sp(activity, 18f), activity.editor.textSize, 0.01f)
    }

    @Test
    fun shareSendsTextFromAUrlAndTheFileOtherwise() {
        var activity = openViewer(xml, fromUrl = true)
        activity.findViewById<View>(R.id.imgShareCode).performClick()
        var sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(xml, sent.getStringExtra(Intent.EXTRA_TEXT))
        // Without a URL, the file path in Constants is shared as a stream; with a URL, the text
        // itself goes out as EXTRA_TEXT.
        Constants.xmlFilePath = "file:///sdcard/feed.xml"
        activity = openViewer(xml)
        activity.findViewById<View>(R.id.imgShareCode).performClick()
        sent = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse("file:///sdcard/feed.xml"), sent.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun aWordInTheDocumentIsSuggested() {
        val activity = openViewer(xml)
        val editor = activity.editor
        editor.requestFocus()
        editor.setSelection(editor.length())
        // Typing "<it" on a new line at the end asks for completions of "it", and "item", already
        // in the document, is expected first.
        editor.text.insert(editor.length(), "\n<it")
        // The suggestion list fills only after posted work has run, so the test polls until the
        // editor's adapter holds items.
        idleUntil { editor.adapter != null && editor.adapter.count > 0 }
        assertEquals("item", (editor.adapter.getItem(0) as com.blacksquircle.ui.language.base.model.Suggestion).text)
    }
}
