/*
 * Lists recently viewed XML files from the database and handles the open, delete and share actions
 * that XMLFileAdapter forwards through the XMLListener callbacks. onCreate builds the view model
 * with XMLRepository and observes its LiveData. XmlListObserver then switches between the list and
 * an empty-state message and hands the list to the adapter. Opening a file reads all of it as
 * UTF-8 into Constants.xmlSourceCode and starts XmlViewerActivity. Deleting asks for confirmation,
 * then removes the row from the local list and from the database.
 */
package com.zendazo.xmleditor.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.adapter.XMLFileAdapter
import com.zendazo.xmleditor.database.XMLEntity
import com.zendazo.xmleditor.respository.XMLRepository
import com.zendazo.xmleditor.utils.Constants
import com.zendazo.xmleditor.utils.VersionChecker
import com.zendazo.xmleditor.viewModel.XMLViewerModel
import com.zendazo.xmleditor.viewModel.XMLViewerModelFactory
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import kotlin.text.Charsets

class RecentlyViewedFilesActivity : AppCompatActivity(), XMLFileAdapter.XMLListener {
    lateinit var recyclerView: RecyclerView
    lateinit var tvNoXmlFileExist: TextView
    lateinit var progressBar: ProgressBar
    lateinit var viewModel: XMLViewerModel
    /**
     * Nullable, so the observer and the delete handler reach it through safe calls; it is assigned
     * in onCreate before observing starts.
     */
    var adapter: XMLFileAdapter? = null
    /**
     * Replaced by the observer on each non-empty emission; onDeleteItem removes from it by adapter
     * position.
     */
    var xmlEntities: java.util.ArrayList<XMLEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recently_viewed_files)

        recyclerView = findViewById(R.id.recyclerViewRecentFiles)
        tvNoXmlFileExist = findViewById(R.id.tvNoRecentXmlFile)
        progressBar = findViewById(R.id.progressBar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = XMLFileAdapter(this)
        recyclerView.adapter = adapter

        val repository = XMLRepository()
        val viewModelProviderFactory =
            XMLViewerModelFactory(repository, this.application)

        viewModel = ViewModelProvider(
            this, viewModelProviderFactory
        ).get(XMLViewerModel::class.java)

        // The spinner stays until the first emission; if xmlAllPathLiveData is null the observe
        // call is skipped and the spinner is never hidden.
        progressBar.visibility = View.VISIBLE
        viewModel.xmlAllPathLiveData?.observe(this, XmlListObserver(this))
    }

    /**
     * Nested rather than inner, so it holds the activity explicitly to reach its views and fields.
     */
    private class XmlListObserver(private val activity: RecentlyViewedFilesActivity)
        : Observer<List<XMLEntity?>?>{

        /**
         * A null list and an empty list both show the empty-state text.
         */
        override fun onChanged(xmlEntities: List<XMLEntity?>?) {
            activity.progressBar.visibility = View.GONE
            if (!xmlEntities.isNullOrEmpty()) {
                activity.tvNoXmlFileExist.visibility = View.GONE
                activity.recyclerView.visibility = View.VISIBLE
                // The adapter shows the same list that onDeleteItem removes from.
                activity.xmlEntities = xmlEntities as ArrayList<XMLEntity>
                activity.adapter?.setXMLList(xmlEntities as ArrayList<XMLEntity?>?)
            } else {
                activity.tvNoXmlFileExist.visibility = View.VISIBLE
                activity.recyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing changes until YES is pressed; NO only closes the dialog.
     */
    override fun onDeleteItem(xmlEntity: XMLEntity, position: Int) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle("Delete XML File")
        alertDialog.setMessage("Are you sure to delete xml file from database?")
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES"
        ) { dialog, _ ->
            xmlEntities.removeAt(position)
            adapter?.notifyDataSetChanged()
            // Removes the stored entry; a later LiveData emission can replace xmlEntities with the
            // database's list.
            viewModel.deleteXMLFilePath(xmlEntity)

            Toast.makeText(
                this,
                "XML file is successfully removed from database",
                Toast.LENGTH_SHORT
            ).show()
            dialog.dismiss()
        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", DismissListener());
        alertDialog.show()
    }

    override fun onItemClicked(xmlEntity: XMLEntity) {
        // The title and path are put in Constants so XmlViewerActivity can read them.
        Constants.strFileName = xmlEntity.title
        val strFilePath = xmlEntity.path
        Constants.xmlFilePath = strFilePath
        // On Android Q and above the stored path is parsed as a Uri string, and below that as a
        // filesystem path.
        val uri: Uri =
            if (VersionChecker.isAndroidQOrAbove())
                strFilePath.toUri()
            else
                File(strFilePath).toUri()

        // A missing or unreadable file makes openInputStream throw, which is shown as an error. A
        // null stream skips opening the viewer.
        val inputStream = try {
            // Only failures while opening are caught here; errors while reading the stream below
            // are not.
            contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            Toast.makeText(this, "Error= ${e.message}", Toast.LENGTH_SHORT).show()
            null
        }
        inputStream?.let {
            // The whole file is read into memory as one string, and use closes the reader and the
            // stream it wraps.
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            Constants.xmlSourceCode = reader.use { it.readText() }
            val intent = Intent(this, XmlViewerActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP ends any activities above an existing XmlViewerActivity in
            // the task, so that instance comes to the front.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // false marks the source as a local file rather than a URL.
            intent.putExtra("isXmlFromUrl", false)
            startActivity(intent)
        }
    }

    override fun onShareItem(xmlEntity: XMLEntity) {
        // Uses the same version-dependent conversion as onItemClicked, so a stored path is shared
        // through the same kind of Uri it is opened with.
        val uri: Uri =
            if (VersionChecker.isAndroidQOrAbove())
                xmlEntity.path.toUri()
            else
                File(xmlEntity.path).toUri()
        Constants.shareXMLFile(this, uri)
    }

    /**
     * Listener for the NO button; it only closes the dialog.
     */
    internal class DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
