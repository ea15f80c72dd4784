package com.velralia.backend

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.YandexMetricaHelperContentProvider
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.data.repository.freshFirebaseExecutors
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backend stand-in on a free local port, with the app pointed at it through velralia.api.endpoint. */
fun startBackendForApp(): BackendStandIn {
    noCrashReporterOfAnEarlierApp()
    return BackendStandIn().start().also { System.setProperty("velralia.api.endpoint", it.baseUrl) }
}

/**
 * No Glide of an earlier test. Glide 4.12 leaves its isInitializing flag set when an initialisation throws (as one
 * from a load that outlived its test may, on that test's torn-down app), and every later Glide.get then fails.
 */
fun freshGlide() {
    Glide.tearDown()
    val initializing = Glide::class.java.getDeclaredField("isInitializing").apply { isAccessible = true }
    if (initializing.getBoolean(null)) println("Glide was left half made by an earlier test")
    initializing.setBoolean(null, false)
}

/**
 * No AppMetrica crash handler of an earlier test's app. The first app's YandexMetrica.activate makes it the JVM's default
 * uncaught-exception handler, which hands each exception to AppMetrica's own threads and waits for them; in later tests
 * that wait was seen never to end (a coroutine's exception hung FriendsTabTest's main thread, and the suite with it).
 * Later tests' uncaught exceptions are printed the JVM's plain way.
 */
fun noCrashReporterOfAnEarlierApp() {
    if (Thread.getDefaultUncaughtExceptionHandler()?.javaClass?.name?.startsWith("com.yandex.metrica") == true) {
        Thread.setDefaultUncaughtExceptionHandler(null)
    }
}

fun BackendStandIn.stopForApp() {
    stop()
    System.clearProperty("velralia.api.endpoint")
}

/** For a test class that shares one backend stand-in: [backend] runs from before its first test to after its last. */
abstract class BackendForClass {
    companion object {
        lateinit var backend: BackendStandIn

        // Set before the application (and its container) is made for the test
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = startBackendForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.stopForApp()
    }
}

/**
 * For a test class whose apps start as the main process, as on a device: Android creates the app's
 * YandexMetricaHelperContentProvider, which marks it, before the application (Robolectric installs no providers); the push,
 * attribution and Branch set-up then run in onCreate.
 */
abstract class MainProcessForClass : BackendForClass() {
    companion object {
        @JvmStatic
        @BeforeClass
        fun markMainProcess() {
            YandexMetricaHelperContentProvider().onCreate()
        }

        @JvmStatic
        @AfterClass
        fun unmarkMainProcess() {
            MirrorApplication.IS_MAIN_PROCESS = false
        }
    }
}

/**
 * Run by Robolectric before each test's application is made (listed in META-INF/services): an uncaught exception of a
 * test's thread is printed, as the JVM prints it. With no default handler, the crash reporter the app sets up in onCreate
 * (Crashlytics) ends the process, as on a device, and the test JVM with it; an earlier test's app's handlers go too.
 */
class PrintUncaughtExceptions : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            System.err.print("Exception in thread \"${thread.name}\" ")
            throwable.printStackTrace()
        }
    }
}

/**
 * Run by Robolectric before each test's application is made (listed in META-INF/services): Glide, FileProvider and
 * Firebase keep static state for the whole JVM, bound to an earlier test's app, folders and options (a test's own API
 * key); each test starts without it, whatever order the test classes run in.
 */
class NoStateOfAnEarlierTestsApp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        closeWindowsOfTheLastTest()
        freshGlide()
        forgetFileProviderRoots()
        clearFirebaseInstances()
        freshFirebaseExecutors()
    }
}

private var windowsOfTheLastTest: WindowManagerGlobal? = null

/**
 * The activities a test leaves open keep their windows: the test's app's coroutines still reach their views through the
 * main looper all tests share, and a view drawn then starts a Glide load in that app, during a later test. Robolectric
 * drops each test's WindowManagerGlobal; the one of the test before is kept here, and its windows are closed.
 */
private fun closeWindowsOfTheLastTest() {
    windowsOfTheLastTest?.run { viewRootNames.mapNotNull { getRootView(it) }.forEach { runCatching { removeView(it, true) } } }
    windowsOfTheLastTest = WindowManagerGlobal.getInstance()
}

/**
 * Navigation and data arrive partly off the main thread: runs [idle] (the main looper by default) until [found]
 * gives something other than null or false, [rounds] times at most with [pauseMs] between, else fails with [what].
 */
fun <T : Any> waitFor(
    what: String = "not reached",
    rounds: Int = 3000,
    pauseMs: Long = 10,
    idle: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() },
    found: () -> T?
): T {
    repeat(rounds) {
        idle()
        found()?.takeIf { it != false }?.let { return it }
        Thread.sleep(pauseMs)
    }
    throw AssertionError(what)
}

/** Runs the main looper, then lays the window out 1080 px wide and [height] px tall: lists bind their rows and pagers their pages on layout. */
fun Activity.layOut(height: Int = 1920) {
    shadowOf(Looper.getMainLooper()).idle()
    window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }
}

/** The next activity the app started with [action], passing over the ones started before it; null when none is left. */
fun startedActivity(action: String): Intent? =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.action == action }

/** FileProvider keeps each authority's roots, in one test's folders, for the whole JVM: the next test's files fit none. */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** An app named [label] that takes [action] (a share by default) of [mimeType], as the package manager lists it. */
fun installShareTarget(packageName: String, label: String, mimeType: String, action: String = Intent.ACTION_SEND) {
    val component = ComponentName(packageName, "$packageName.Share")
    shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
        installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        addActivityIfNotPresent(component)
        addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType(mimeType) })
    }
}
