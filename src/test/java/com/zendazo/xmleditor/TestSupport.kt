/*
 * Helpers that move the tests between screens as the app does: start the launcher activity, then
 * build each next activity from the intent the current one sent. The main looper is paused, so
 * idleMain runs its posted work, and idleUntil also polls for background threads. follow and
 * nextStarted consume the next started intent, so each sent intent can be read only once.
 */
package com.zendazo.xmleditor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.zendazo.xmleditor.activities.XmlViewerActivity
import com.zendazo.xmleditor.utils.Constants
import java.time.Duration

/** Starts the manifest's launcher activity, as the launcher does. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Starts the activity that [from] asked for, with the intent it sent. */
fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
    // nextStartedActivity removes the intent from the shadow's queue; the check fails, naming what
    // was found, when nothing or another screen was started.
    val intent = shadowOf(from).nextStartedActivity
    check(intent?.component?.className == type.name) { "expected ${type.simpleName}, got $intent" }
    return Robolectric.buildActivity(type, intent).setup()
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Waits for work on other threads (Room, coroutines) and runs what it posts to the main thread. */
fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idleMain()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/** Opens the viewer on [xml] as the other screens do, and runs out its loading delay. */
fun openViewer(xml: String, fromUrl: Boolean = false, intent: Intent? = null): XmlViewerActivity {
    Constants.xmlSourceCode = xml
    // A given intent is used as is, such as the one the viewer sends to reopen itself.
    val start = intent ?: Intent(RuntimeEnvironment.getApplication(), XmlViewerActivity::class.java).putExtra("isXmlFromUrl", fromUrl)
    val activity = Robolectric.buildActivity(XmlViewerActivity::class.java, start).setup().get()
    // Moves the paused main looper's clock one second ahead to run delayed posts, then runs
    // whatever those posted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    idleMain()
    return activity
}
