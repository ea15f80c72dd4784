package com.velralia.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velralia.backend.MainProcessForClass
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.layOut
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the app as a user would: the application class from the manifest, then the activity that the
 * launcher intent resolves to. Prints the texts on screen and writes target/start.png.
 * -Dstart.tap=<id name>[,<id name>...] taps those views in turn, printing the screen after each.
 * -Dstart.face=true starts as a later start: a face with its catalogue synced from the stand-in first.
 * The backend stand-in runs on a free local port; the app reaches it through velralia.api.endpoint. The app starts as the
 * main process, as on a device (MainProcessForClass), so its push id reaches the stand-in's /api/onesignal.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : MainProcessForClass() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("start.face") == "true") finishedStartupFlow(app as MirrorApplication, backend.baseUrl)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(component.name) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        settle()
        screen(activity, "start")
        System.getProperty("start.tap")?.split(',')?.filter { it.isNotBlank() }?.forEachIndexed { i, name ->
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            val view = activity.window.decorView.findViewById<View>(id) ?: error("no view with id $name on screen")
            view.performClick()
            settle()
            screen(activity, "tap${i + 1}-$name")
        }
        println("push id at the stand-in's /api/onesignal: ${backend.oneSignalPlayerId}")
    }

    /** Navigation and images arrive partly off the main thread: run the main looper for two seconds. */
    private fun settle() = repeat(200) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    private fun screen(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== screen '$name': ${activity.javaClass.name} ==")
        printTexts(root)
        activity.layOut()
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
