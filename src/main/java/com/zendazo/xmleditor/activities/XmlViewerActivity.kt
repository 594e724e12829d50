/*
 * Shows XML text from Constants.xmlSourceCode in a highlighted, editable code view with XML
 * completion, plus a strip of editor actions (save, go to line, undo/redo, theme, find, font size,
 * PDF export). Startup reads the stored theme position and font size, then loads the text behind a
 * loading dialog after a short delay. The option strip, theme dialog and font-size sheet all call
 * back into this activity through the listener interfaces it implements. Find and replace share
 * one dialog, and its result bar (layoutPageUpDown) is shown by a search and hidden by the clear
 * button. A theme change stashes the current text in Constants and relaunches the activity,
 * carrying the URL/file flag forward.
 */
package com.zendazo.xmleditor.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blacksquircle.ui.editorkit.model.FindParams
import com.blacksquircle.ui.editorkit.plugin.autocomplete.codeCompletion
import com.blacksquircle.ui.editorkit.plugin.base.PluginSupplier
import com.blacksquircle.ui.editorkit.utils.EditorTheme
import com.blacksquircle.ui.editorkit.widget.TextProcessor
import com.blacksquircle.ui.language.xml.XmlLanguage
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.property.TextAlignment
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.adapter.AutoCompleteAdapter
import com.zendazo.xmleditor.adapter.EditorOptionAdapter
import com.zendazo.xmleditor.enum_.EditorOptionEnum
import com.zendazo.xmleditor.enum_.ThemeEnum
import com.zendazo.xmleditor.fragments.FontSizeBottomSheetDialog
import com.zendazo.xmleditor.fragments.ThemeDialog
import com.zendazo.xmleditor.listener.FontSizeListener
import com.zendazo.xmleditor.listener.ThemeListener
import com.zendazo.xmleditor.utils.AdaptiveBanner
import com.zendazo.xmleditor.utils.AppPreference
import com.zendazo.xmleditor.utils.Constants
import com.zendazo.xmleditor.utils.EditorOptions
import com.zendazo.xmleditor.utils.LoadingUtils
import com.zendazo.xmleditor.utils.MyAlertDialog
import com.zendazo.xmleditor.utils.VersionChecker
import com.zendazo.xmleditor.utils.toast
import app.editor.options.handlers.GoToLineListener
import app.editor.options.handlers.PdfExportTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * Acts as the callback target for the option strip adapter, the theme dialog and the font-size
 * sheet, so each of those delivers its choice straight to the methods below.
 */
class XmlViewerActivity : AppCompatActivity(), EditorOptionAdapter.EditorListener,
    ThemeListener, FontSizeListener {
    /**
     * Assigned in onCreate before any listener is wired up; every handler here uses it and assumes
     * it is already set.
     */
    private lateinit var editor: TextProcessor
    /**
     * Kept as a field because the search dialog shows this bar and the clear button hides it, from
     * separate callbacks.
     */
    private lateinit var layoutPageUpDown: LinearLayout
    /**
     * Read from the "isXmlFromUrl" extra, defaulting to false. It picks text sharing over file
     * sharing and is passed on when a theme change relaunches the activity.
     */
    private var xmlFromUrl = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xml_viewer)

        intent?.let {
            xmlFromUrl = it.getBooleanExtra("isXmlFromUrl", false)
        }

        val tvToolBarTitle: TextView = findViewById(R.id.tvToolBarTitle)
        val imgShareCode: ImageView = findViewById(R.id.imgShareCode)

        tvToolBarTitle.text = Constants.strFileName
        editor = findViewById(R.id.editor)
        editor.language = XmlLanguage()
        val recyclerView: RecyclerView = this.findViewById(R.id.recyclerView)
        val imgClearFindFocus: ImageView = findViewById(R.id.imgClearFindFocus)
        layoutPageUpDown = findViewById(R.id.layoutPageUpDown)
        val layoutNext: LinearLayout = findViewById(R.id.layoutNext)
        val layoutPrevious: LinearLayout = findViewById(R.id.layoutPrevious)
        val layoutReplace: LinearLayout = findViewById(R.id.layoutReplace)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = EditorOptionAdapter(this, EditorOptions.editorOptionList)
        // Positions 0 to 5 map to the six schemes in the order below; any other value matches no
        // branch, so the editor keeps its default scheme.
        val editorThemePosition = AppPreference(this).editorThemePosition
        val fontSize = AppPreference(this).getFontSize()
        editor.textSize = fontSize
        when (editorThemePosition) {
            0 -> {
                editor.colorScheme = EditorTheme.DARCULA
            }
            1 -> {
                editor.colorScheme = EditorTheme.MONOKAI
            }
            2 -> {
                editor.colorScheme = EditorTheme.OBSIDIAN
            }
            3 -> {
                editor.colorScheme = EditorTheme.LADIES_NIGHT
            }
            4 -> {
                editor.colorScheme = EditorTheme.TOMORROW_NIGHT
            }
            5 -> {
                editor.colorScheme = EditorTheme.VISUAL_STUDIO_2013
            }
        }
        // The loading dialog is shown first and is hidden only by the completion handler below.
        LoadingUtils.showDialog(this, false)
        // onFinish runs once, 900 ms after start, and that is the only place the text is loaded.
        object : CountDownTimer(900, 1100) {
            override fun onTick(p0: Long) {}
            override fun onFinish() {
                CoroutineScope(Dispatchers.Main).launch {
                    // Requires Constants.xmlSourceCode to have been set before this activity
                    // starts; a null value throws here.
                    editor.setTextContent(Constants.xmlSourceCode!!)
                }.invokeOnCompletion {
                    LoadingUtils.hideDialog()
                }
            }

        }.start()
        // Installs code completion, with suggestions supplied by AutoCompleteAdapter.
        editor.plugins(PluginSupplier.create { codeCompletion { suggestionAdapter = AutoCompleteAdapter(this@XmlViewerActivity) } })

        // Text from a URL is shared as the current editor content. Otherwise the stored file at
        // Constants.xmlFilePath is shared, so edits that were not saved into that file are not
        // part of it.
        imgShareCode.setOnClickListener {
            val string = editor.text.toString()
            if (xmlFromUrl){
                Constants.shareXMLCode(this, string)
            }else{
                try {
                    val contentUri = when {
                        // On Android Q and above, xmlFilePath is parsed directly as a URI string.
                        // Below Q, the path is wrapped by FileProvider with the authority
                        // "<packageName>.provider", which must match the provider declared for the
                        // app.
                        VersionChecker.isAndroidQOrAbove() -> {
                            Uri.parse(Constants.xmlFilePath)
                        }
                        else -> {
                            val authority: String = packageName + ".provider"
                            FileProvider.getUriForFile(this, authority, File(Constants.xmlFilePath!!))
                        }
                    }
                    Constants.shareXMLFile(this, contentUri)
                } catch (e: Exception) {
                   e.printStackTrace()
                   toast("Error= ${e.message}")
                }
            }
        }

        imgClearFindFocus.setOnClickListener {
            val animSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom)
            // The highlight spans are removed at once, while the bar slides out.
            editor.clearFindResultSpans()
            layoutPageUpDown.startAnimation(animSlideDown)
            animSlideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                // The bar is set to GONE only when the slide-down ends, so it stays visible while
                // it animates out.
                override fun onAnimationEnd(p0: Animation?) {
                    layoutPageUpDown.visibility = View.GONE
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }
            })
        }

        // Next and previous step through the matches of the last find call.
        layoutNext.setOnClickListener {
            editor.findNext()
        }
        layoutPrevious.setOnClickListener {
            editor.findPrevious()
        }

        // Replacement acts on the current find results, so a find has to run first for there to be
        // anything to replace.
        layoutReplace.setOnClickListener {
            showSearchReplaceDialog("Replace all find results", false)
        }

        // Banner ad
        val adLayout: FrameLayout = this.findViewById(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, adLayout)

    }

    /**
     * Each option value runs one action. SAVE hands off to the system document picker, and the
     * result is written by saveFileLauncher.
     */
    override fun onOptionListener(editorOption: EditorOptionEnum) {
        when (editorOption) {
            EditorOptionEnum.SAVE -> {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "text/xml"
                intent.putExtra(Intent.EXTRA_TITLE, Constants.strFileName)
                saveFileLauncher.launch(intent)
            }
            EditorOptionEnum.GO_TO_LINE ->{
                // The dialog and its number field are passed to GoToLineListener, which handles
                // the Go button press.
                val alertDialog: android.app.AlertDialog = android.app.AlertDialog.Builder(this).create()
                val alertView = LayoutInflater.from(this).inflate(R.layout.layout_go_to_number_dialog,null)
                val editText = alertView.findViewById<EditText>(R.id.editTextLineNum)
                val btnGo = alertView.findViewById<Button>(R.id.btnGo)
                alertDialog.setView(alertView)

                btnGo.setOnClickListener(GoToLineListener(this, editText, alertDialog))

                alertDialog.show()
            }
            EditorOptionEnum.UNDO -> {
                // Undo and redo are attempted only when the editor reports history in that
                // direction; otherwise a toast is shown.
                if (editor.canUndo()) {
                    editor.undo()
                } else {
                    Toast.makeText(this, "Nothing to be undo", Toast.LENGTH_SHORT).show()
                }
            }
            EditorOptionEnum.REDO -> {
                if (editor.canRedo()) {
                    editor.redo()
                } else {
                    Toast.makeText(this, "Nothing to be redo", Toast.LENGTH_SHORT).show()
                }
            }
            EditorOptionEnum.THEME -> {
                val fragment = ThemeDialog()
                fragment.setThemeListener(this)
                fragment.show(supportFragmentManager, fragment.tag)
            }
            EditorOptionEnum.FIND -> {
                val title = getString(R.string.str_find)
                showSearchReplaceDialog(title, true)
            }
            EditorOptionEnum.FONT_SIZE -> {
                val fragment = FontSizeBottomSheetDialog()
                fragment.setFontSizeListener(this)
                fragment.show(supportFragmentManager, fragment.tag)
            }
            // The text is captured before the export begins. The progress dialog is hidden here
            // only if setup throws; errors inside the launched task are not caught by this block.
            EditorOptionEnum.CONVERT_TO_PDF ->{
                val xmlString = editor.text.toString()
                MyAlertDialog.show(this, "Converting xml to pdf", null)
               try {

                   // From Q on, the folder is app-specific external Documents/<app_name>; below Q,
                   // it is <app_name> at the root of shared external storage. mkdirs creates any
                   // missing parents.
                   val pdfFolder: File = if (VersionChecker.isAndroidQOrAbove()) {
                       File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString(), this.getString(R.string.app_name))
                   } else {
                       File(Environment.getExternalStorageDirectory().toString() + "/" + this.getString(R.string.app_name))
                   }
                   if (!pdfFolder.exists()) {
                       pdfFolder.mkdirs()
                   }
                   // The suffix is appended to the full name, so "books.xml" becomes
                   // "books.xml.pdf".
                   val pdfNameFile = File(pdfFolder, Constants.strFileName +".pdf")
                   val writer = PdfWriter(pdfNameFile.absolutePath)
                   val pdfDoc = PdfDocument(writer)
                   val document = Document(pdfDoc)
                   // The centred header is added to the document here, before the document is
                   // passed to PdfExportTask, so it appears ahead of whatever that task adds.
                   val header = Paragraph("Created by: XML Viewer & editor")
                       .setFont(PdfFontFactory.createFont("Helvetica-Bold"))
                       .setFontSize(22f)
                       .setTextAlignment(TextAlignment.CENTER)
                       .setMarginTop(10f)
                   header.setMarginBottom(22f)
                   document.add(header)
                   GlobalScope.launch(block = PdfExportTask(this@XmlViewerActivity, xmlString, document))
               }catch (e: Exception) {
                   Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                   MyAlertDialog.hide()
               }
            }
        }
    }

    /**
     * Each ThemeEnum value maps to the EditorTheme of the same name, applied to this instance
     * before the relaunch below.
     */
    override fun onThemeChangeListener(theme: ThemeEnum) {
        when (theme) {
            ThemeEnum.DARCULA -> {
                editor.colorScheme = EditorTheme.DARCULA
            }
            ThemeEnum.MONOKAI -> {
                editor.colorScheme = EditorTheme.MONOKAI
            }
            ThemeEnum.OBSIDIAN -> {
                editor.colorScheme = EditorTheme.OBSIDIAN
            }
            ThemeEnum.LADIES_NIGHT -> {
                editor.colorScheme = EditorTheme.LADIES_NIGHT
            }
            ThemeEnum.TOMORROW_NIGHT -> {
                editor.colorScheme = EditorTheme.TOMORROW_NIGHT
            }
            ThemeEnum.VISUAL_STUDIO_2013 -> {
                editor.colorScheme = EditorTheme.VISUAL_STUDIO_2013
            }
        }
        // The current text is stashed so the relaunched instance reloads the edited content, not
        // what was first opened. The new instance takes its scheme from
        // AppPreference.editorThemePosition, and keeps sharing as the text came (URL or file).
        Constants.xmlSourceCode = editor.text.toString()
        val intent = Intent(this, XmlViewerActivity::class.java)
        intent.putExtra("isXmlFromUrl", xmlFromUrl)
        // NEW_TASK with CLEAR_TOP clears any activities above an existing instance in its task
        // before the relaunch.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * The size is applied inside a Main-dispatcher coroutine, so the view update runs on the UI
     * thread whichever thread calls back.
     */
    override fun onFontSizeChanged(fontSize: Float) {
        CoroutineScope(Dispatchers.Main).launch {
            editor.textSize = fontSize
            toast("Editor font size changed successfully")
        }

    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val saveFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Nothing is written if the picker is cancelled or returns no URI.
            result.data?.data?.let { uri ->
                try {
                    val outputStream = contentResolver.openOutputStream(uri)
                    // The whole editor text is written at the moment the result arrives; use
                    // closes the writer and the stream beneath it, even if write throws.
                    BufferedWriter(OutputStreamWriter(outputStream)).use { writer ->
                        writer.write(editor.text.toString())
                        writer.flush()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    toast("Error= ${e.message}")
                }
            }
        }
    }

    /**
     * One dialog serves both modes. With find = true the input is a search term; otherwise it
     * replaces every current find result. The title and button label follow the mode.
     */
    fun showSearchReplaceDialog(title: String, find: Boolean) {
        val alertView = LayoutInflater.from(this).inflate(R.layout.layout_search_dialog,null)
        val etSearch = alertView.findViewById<EditText>(R.id.etSearch)
        val btnSearch = alertView.findViewById<Button>(R.id.btnSearch)
        val btnCancel = alertView.findViewById<Button>(R.id.btnCancel)
        val tvTitle = alertView.findViewById<TextView>(R.id.tvDialogTitle)
        tvTitle.text = title
        val alertDialog = AlertDialog.Builder(this).create()
        // Not cancelable, so only Cancel or a non-empty submit closes it.
        alertDialog.setCancelable(false)

        if (find) {
            btnSearch.text = getString(R.string.str_search)
        }else{
            btnSearch.text = getText(R.string.str_replace)
        }

        btnSearch.setOnClickListener {
            val string = etSearch.text.toString()
            // Empty input keeps the dialog open with a hint toast. Non-empty input reveals the
            // next/previous/replace bar before running the action.
            if (string.isNotEmpty()) {
                layoutPageUpDown.visibility = View.VISIBLE

                if (find){
                    // Builds the search from the typed text with all three FindParams flags set to
                    // true.
                    val params = FindParams(string, true, true, true)
                    editor.find(params)
                } else{
                    editor.replaceAllFindResults(string)
                    toast("All matched word is successfully replaced by $string")
                }
                // The keyboard is hidden before dismissing, so it does not stay up over the
                // editor.
                Constants.hideKeyboard(this@XmlViewerActivity)
                alertDialog.dismiss()
            }else{
                toast(getString(R.string.str_enter_text_to_search))
            }
        }

        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.setView(alertView)
        alertDialog.show()
    }
}
