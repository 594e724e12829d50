/*
 * Runs the app's start screen, where a user picks a local XML file, fetches XML from a URL, or
 * opens PDF or recently viewed lists. Local files come from the system document picker on Android
 * Q and above, or from a file chooser after a storage permission grant on older versions; each
 * choice is saved through the view model and then read into Constants.xmlSourceCode for
 * XmlViewerActivity. The file, recent-list, PDF and URL flows share one click counter and one
 * interstitial ad, so an ad shows on alternate navigations. Once an ad is dismissed or missing, it
 * is dropped and a new load starts.
 */
package com.zendazo.xmleditor.activities

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.koushikdutta.ion.Ion
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.database.XMLEntity
import com.zendazo.xmleditor.fragments.BottomSheetDialog
import com.zendazo.xmleditor.listener.BottomSheetDialogListener
import com.zendazo.xmleditor.respository.XMLRepository
import com.zendazo.xmleditor.utils.AdaptiveBanner
import com.zendazo.xmleditor.utils.Constants
import com.zendazo.xmleditor.utils.DateTimeFormatter
import com.zendazo.xmleditor.utils.MyAlertDialog
import com.zendazo.xmleditor.utils.VersionChecker
import com.zendazo.xmleditor.viewModel.XMLViewerModel
import com.zendazo.xmleditor.viewModel.XMLViewerModelFactory
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.obsez.android.lib.filechooser.ChooserDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), BottomSheetDialogListener{

    /**
     * Set only by a successful load and cleared on failure, reset or destroy; a null value makes
     * navigation happen at once.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Kept so loadInterstitialAd can pass the same request to the loader; cleared along with the
     * ad.
     */
    private var adRequest: AdRequest? = null
    // The interstitial ad is offered on every second click
    private var adClickCount = 0

    /**
     * Assigned in onCreate, so both insert methods must only run after onCreate.
     */
    private lateinit var viewModel: XMLViewerModel

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. Cancelled picks, or results with no data URI, do nothing.
     */
    private val xmlFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The row is saved first because insertXMLFileUriIntoDb sets Constants.strFileName
            // before the viewer opens.
            result.data?.let { intent ->
                intent.data?.let { documentUri ->
                    insertXMLFileUriIntoDb(documentUri)
                    Constants.xmlFilePath = documentUri.toString()
                    getXMLCodeFromPath(documentUri.toString())
                }
            }
        }
    }

    /**
     * Reads the whole file as text into Constants.xmlSourceCode before starting the viewer, so the
     * viewer finds the code already loaded. If openInputStream returns null, nothing opens.
     */
    private fun getXMLCodeFromPath(path: String) {
        // On Q and above the path is a content URI string from the document picker; below Q it is
        // a plain filesystem path and is wrapped as a file URI.
        val uri = if (VersionChecker.isAndroidQOrAbove()) path.toUri() else File(path).toUri()
        contentResolver.openInputStream(uri)?.let { inputStream ->
            Constants.xmlSourceCode = inputStream.bufferedReader().use { it.readText() }
            val i = Intent(this, XmlViewerActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Same extra key that goToXMLViewerActivity sets, here false for a local file.
                putExtra("isXmlFromUrl", false)
            }
            startActivity(i)
        }
    }

    private fun goToRecentlyViewedFileActivity() {
        Intent(this, RecentlyViewedFilesActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    private fun goToXMLViewerActivity(isXmlFromUrl: Boolean) {
        Intent(this, XmlViewerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("isXmlFromUrl", isXmlFromUrl)
            startActivity(this)
        }
    }

    /**
     * Builds an XMLEntity from a filesystem path. Example: "/sdcard/docs/a.b.xml" gives "a.b.xml"
     * after the last slash, and splitting on dots keeps "a".
     */
    private fun insertXMLFilePathIntoDb(path: String) {
        val index = path.lastIndexOf("/") + 1
        val fileName = path.substring(index).split(".")[0]
        Constants.strFileName = fileName
        val file = File(path)
        val lastModified: Long = file.lastModified()
        val date = Date(lastModified)
        // The pattern yields day name, day of month, and hour and minute.
        val modifiedDate: String = SimpleDateFormat("EEE dd, hh:mm", Locale.getDefault()).format(date)
        val size: String = Constants.size(file.length())

        val model = XMLEntity(fileName, path, modifiedDate, size)
        viewModel.insertXMLFilePath(model)

    }

    /**
     * URI counterpart of insertXMLFilePathIntoDb, with the name, date and size looked up through
     * the URI. substringBeforeLast removes only the final extension, so "a.b.xml" gives "a.b". The
     * entity's path is the URI string.
     */
    private fun insertXMLFileUriIntoDb(uri: Uri) {
        val fileName = Constants.getFileNameFromUri(uri, this)!!.substringBeforeLast(".")
        Constants.strFileName = fileName
        val lastModifiedDate = Constants.getLastModifiedDate(this, uri)!!
        val modifiedDate = DateTimeFormatter.getDate(lastModifiedDate)
        val path = uri.toString()
        val size: String = Constants.getFileSizeFromUri(this, uri)
        val model = XMLEntity(fileName, path, modifiedDate, size)
        viewModel.insertXMLFilePath(model)
    }

    /**
     * At count 0 with a loaded ad, the ad shows and PdfFileAdCallback opens the PDF list on
     * dismissal. With no ad, the list opens at once and a new load starts. At count 1 the list
     * opens directly. The count then moves 0→1 or 1→2→0.
     */
    private fun pdfFileActivityWithAds() {
        if (adClickCount == 0) {
            if (interstitialAd != null) {
                interstitialAd?.show(this)
            } else {
                goToConvertedPdfActivity()
                resetAds()
                loadInterstitialAd()
            }
            // With no ad, the safe call skips this line.
            interstitialAd?.fullScreenContentCallback = PdfFileAdCallback(this)
        } else {
            goToConvertedPdfActivity()
        }
        adClickCount++
        if (adClickCount == 2) {
            adClickCount = 0
        }
    }

    /**
     * The file chooser used below Q. It starts at the external storage root and lists xml files.
     */
    private fun showXmlFilePicker() {
        ChooserDialog(this)
            .withStartFile(Environment.getExternalStorageDirectory().absolutePath)
            .withStartFile(Environment.getExternalStorageDirectory().absolutePath + "/")
            .withFilter(false, true, "xml")
            .titleFollowsDir(true)
            .displayPath(true)
            .customizePathView { _ -> }
            .withChosenListener(XmlFilePickerResult(this))
            .build()
            .show()
    }

    /**
     * Nested class, so it can reach the activity's private ad state and helpers. It applies the
     * same alternating ad rule as the other flows before reading the chosen file.
     */
    private class XmlFilePickerResult(private val activity: MainActivity) : ChooserDialog.Result {
        override fun onChoosePath(path: String, file: File?) {
            activity.insertXMLFilePathIntoDb(path)
            Constants.xmlFilePath = path
            if (activity.adClickCount == 0) {
                if (activity.interstitialAd != null) {
                    activity.interstitialAd?.show(activity)
                } else {
                    activity.getXMLCodeFromPath(path)
                    activity.resetAds()
                    activity.loadInterstitialAd()
                }
                // The callback keeps the chosen path, so the file is read only after the ad
                // closes.
                activity.interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        activity.getXMLCodeFromPath(path)
                        activity.resetAds()
                        activity.loadInterstitialAd()
                    }
                }
            } else {
                activity.getXMLCodeFromPath(path)
            }
            activity.adClickCount++
            if (activity.adClickCount == 2) {
                activity.adClickCount = 0
            }
        }
    }

    /**
     * Called after every ad cycle so a shown ad is never reused. interstitialAd stays null until
     * the next onAdLoaded.
     */
    private fun resetAds() {
        interstitialAd = null
        adRequest = null
    }

    private fun goToConvertedPdfActivity() {
        Intent(this, ConvertedPdfFileActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    /**
     * Loading is asynchronous: an immediate click after this still sees a null ad and navigates
     * without one.
     */
    private fun loadInterstitialAd() {
        adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.interstitial_ad), adRequest!!, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })
    }

    /**
     * Starts the first ad load early so the first counted click may already have an ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        loadInterstitialAd()

        val repository = XMLRepository()
        val viewModelProviderFactory = XMLViewerModelFactory(repository, application)
        viewModel = ViewModelProvider(this, viewModelProviderFactory)[XMLViewerModel::class.java]

        val viewXmlFileLayout = findViewById<LinearLayout>(R.id.layoutViewXmlFile)
        val pdfFilesLayout = findViewById<LinearLayout>(R.id.layoutPdfFiles)
        val recentlyViewFileLayout = findViewById<LinearLayout>(R.id.layoutRecentlyViewFile)
        val rateUsLayout = findViewById<LinearLayout>(R.id.layoutRateUs)
        // 0 opens the bottom sheet, 1 opens the rating page
        viewXmlFileLayout.setOnClickListener(ClickListener(0, this))
        // Q and above skip the storage permission request. Older versions continue only from
        // onGranted.
        pdfFilesLayout.setOnClickListener {
            if (VersionChecker.isAndroidQOrAbove()) {
                pdfFileActivityWithAds()
            } else {
                Permissions.check(this, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), null, null, object : PermissionHandler() {
                    override fun onGranted() {
                        pdfFileActivityWithAds()
                    }
                })
            }
        }
        // Same alternating ad rule, but for opening the recently viewed list.
        recentlyViewFileLayout.setOnClickListener {
            when (adClickCount) {
                0 -> {
                    if (interstitialAd != null) interstitialAd?.show(this) else {
                        goToRecentlyViewedFileActivity()
                        resetAds()
                        loadInterstitialAd()
                    }
                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            goToRecentlyViewedFileActivity()
                            resetAds()
                            loadInterstitialAd()
                        }
                    }
                }
                else -> goToRecentlyViewedFileActivity()
            }
            adClickCount++
            if (adClickCount == 2) adClickCount = 0
        }

        rateUsLayout.setOnClickListener(ClickListener(1, this))
        val adContainerLayout = findViewById<FrameLayout>(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, adContainerLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the references to the ad and the request so none outlive the activity.
        resetAds()
    }

    /**
     * Any type other than 0 or 1 does nothing.
     */
    private class ClickListener(private val type: Int, private val target: MainActivity) : View.OnClickListener {
        /**
         * Type 0 registers the activity as the bottom sheet's listener, so its choices come back
         * to onXMLCodeFromPath or onXMLCodeFromURL.
         */
        override fun onClick(view: View) {
            when (type) {
                0 -> {
                    val bottomSheetDialog = BottomSheetDialog().apply {
                        setListener(target)
                    }
                    bottomSheetDialog.show(target.supportFragmentManager, bottomSheetDialog.tag)
                }
                1 -> Constants.rateUs(target)
            }
        }
    }

    /**
     * On dismissal, opens the PDF list and then starts loading a new ad.
     */
    private class PdfFileAdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            activity.goToConvertedPdfActivity()
            activity.resetAds()
            activity.loadInterstitialAd()
        }
    }

    /**
     * Bottom sheet callback for a local file. On Q and above it opens the system picker for
     * text/xml with read permission, and the result arrives in xmlFileLauncher. Older versions ask
     * for storage permissions first and then show the chooser.
     */
    override fun onXMLCodeFromPath() {
        if (VersionChecker.isAndroidQOrAbove()) {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                type = "text/xml"
                addCategory(Intent.CATEGORY_OPENABLE)
                flags = flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
                xmlFileLauncher.launch(this)
            }
        } else {
            Permissions.check(this, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), null, null, object : PermissionHandler() {
                override fun onGranted() {
                    showXmlFilePicker()
                }
            })
        }
    }

    override fun onXMLCodeFromURL(url: String) {
        // The dialog is hidden when the download ends; a failure or a null result shows a message.
        MyAlertDialog.show(this, "Getting code from a specified url", null)
        // Ion downloads the URL as a string in the background and delivers it to the callback
        // below.
        Ion.with(this)
            .load(url)
            .asString()
            .setCallback { e, result ->
                MyAlertDialog.hide()
                if (e == null && result != null) result.let { resultString ->
                    Constants.xmlSourceCode = resultString
                    // The counter advances only after a successful download, so failed fetches do
                    // not use up an ad turn.
                    if (adClickCount == 0) {
                        if (interstitialAd != null) interstitialAd?.show(this) else {
                            goToXMLViewerActivity(true)
                            resetAds()
                            loadInterstitialAd()
                        }
                        interstitialAd?.fullScreenContentCallback = XmlFromUrlAdCallback(this)
                    } else goToXMLViewerActivity(true)
                    adClickCount++
                    if (adClickCount == 2) adClickCount = 0
                } else Toast.makeText(this, "Something Went Wrong!", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * On dismissal, opens the viewer for URL content and then starts loading a new ad.
     */
    private class XmlFromUrlAdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            activity.goToXMLViewerActivity(true)
            activity.resetAds()
            activity.loadInterstitialAd()
        }
    }
}
