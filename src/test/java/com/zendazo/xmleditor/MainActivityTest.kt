/*
 * Robolectric checks of the start screen. Its four tiles must be visible. On the first click the
 * recent-files tile waits for the interstitial to be dismissed, and it opens at once afterwards or
 * when there is no network. The rate tile must open the store page. Each test launches the app
 * fresh with launchApp, drives the main looper with idleMain and reads started activities through
 * nextStarted.
 */
package com.zendazo.xmleditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.view.View
import com.zendazo.xmleditor.activities.MainActivity
import com.zendazo.xmleditor.activities.RecentlyViewedFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Also the app's start: writes target/main-screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun mainScreenOpensWithItsTiles() {
        val activity = launchApp()
        assertTrue(activity is MainActivity)
        for (id in listOf(R.id.layoutViewXmlFile, R.id.layoutPdfFiles, R.id.layoutRecentlyViewFile, R.id.layoutRateUs)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        val root = activity.window.decorView
        // The qualifiers fix the screen at 360x640 dp at xhdpi (2x), so the decor view has a real
        // size to copy, and native graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so the image lands under the test run's working directory.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun recentFilesOpenAfterTheAdIsDismissedThenAtOnce() {
        val activity = launchApp()
        idleMain() // the interstitial loads
        activity.findViewById<View>(R.id.layoutRecentlyViewFile).performClick()
        // While the ad is up, the click must not start anything yet.
        assertNull(nextStarted(activity))
        idleMain() // the ad is dismissed
        assertEquals(RecentlyViewedFilesActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.layoutRecentlyViewFile).performClick()
        // A second click must start the screen at once, with no idling in between.
        assertEquals(RecentlyViewedFilesActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun withoutNetworkTheFirstClickOpensAtOnce() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is removed before launch, so the app sees no connection from its start and
        // the first click is not held back.
        shadowOf(manager).setActiveNetworkInfo(null)
        val activity = launchApp()
        idleMain()
        activity.findViewById<View>(R.id.layoutRecentlyViewFile).performClick()
        assertEquals(RecentlyViewedFilesActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun rateUsOpensTheStorePage() {
        val activity = launchApp()
        activity.findViewById<View>(R.id.layoutRateUs).performClick()
        val intent = nextStarted(activity)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Robolectric records the started intent without resolving it, so the market: intent is
        // the one seen, not the https fallback.
        assertEquals("market://details?id=com.zendazo.xmleditor", intent.dataString)
    }
}
