package com.velralia.backend

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** The backend stand-in on a free local port, with the app pointed at it through velralia.api.endpoint. */
fun startBackendForApp(): BackendStandIn =
    BackendStandIn().start().also { System.setProperty("velralia.api.endpoint", it.baseUrl) }

fun BackendStandIn.stopForApp() {
    stop()
    System.clearProperty("velralia.api.endpoint")
}

/**
 * Navigation and data arrive partly off the main thread: runs [idle] (the main looper by default) until [found]
 * gives something other than null or false, [rounds] times at most with [pauseMs] between, else fails with [what].
 */
fun <T : Any> waitFor(
    what: String = "not reached",
    rounds: Int = 1000,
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
