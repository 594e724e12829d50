/*
 * Shows the app's saved PDFs by file name and opens the tapped one in PdfViewerActivity. The
 * folder depends on the Android version and is listed once, in onCreate. The tapped file's URI
 * travels through Constants.pdfFileUri, not the intent.
 */
package com.zendazo.xmleditor.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.utils.Constants
import com.zendazo.xmleditor.utils.VersionChecker
import java.io.File

/** Lists the PDFs that "convert to PDF" wrote, in the folder XmlViewerActivity writes them to. */
class ConvertedPdfFileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_converted_pdf_file)

        val pdfFolder = if (VersionChecker.isAndroidQOrAbove()) {
            File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name))
        } else {
            File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
        }
        // A missing folder gives null, which becomes an empty list and shows the empty view. The
        // match ignores case, so X.PDF is listed, and the sort is case-sensitive.
        val pdfFiles = pdfFolder.listFiles { file -> file.extension.equals("pdf", true) }.orEmpty().sortedBy { it.name }

        val listView = findViewById<ListView>(R.id.listPdfFiles)
        listView.emptyView = findViewById(R.id.tvNoPdfFile)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, pdfFiles.map { it.name })
        // position indexes pdfFiles directly, which holds because the adapter's names were mapped
        // from that same sorted list.
        listView.setOnItemClickListener { _, _, position, _ ->
            Constants.pdfFileUri = Uri.fromFile(pdfFiles[position])
            startActivity(Intent(this, PdfViewerActivity::class.java))
        }
    }
}
