/*
 * Base activity that resolves its dependencies from the application's Kodein container. It hands
 * itself to the injected PermissionRequestsManager on create and resume, keeps that manager as a
 * lifecycle observer until destroy and forwards permission results to it. It also starts AppRate
 * monitoring. Back presses, volume keys and focus changes are passed to the fragment in
 * R.id.fragment_container when that fragment implements the matching interface.
 */
package com.velralia.app.activities

import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.velralia.app.MirrorApplication
import com.velralia.core.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.OnBackPressedListener
import com.velralia.core.fragments.WindowFocusChangedListener

import hotchemi.android.rate.AppRate

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Base class for activities (see [AppCompatActivity]) in application.
 */
abstract class MirrorActivity : AppCompatActivity(), KodeinAware {

    /**
     * Lazy because applicationContext is only usable once the activity is attached; the injected
     * properties below resolve through this container.
     */
    override val kodein: Kodein by lazy { (applicationContext as MirrorApplication).kodein }

    private val permissionRequestsManager: PermissionRequestsManager by instance()
    private val remoteConfigRepository: RemoteConfigRepository by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the manager already holds this activity when fragments are
        // restored.
        permissionRequestsManager.setActivity(this)

        super.onCreate(savedInstanceState)

        // Zero install days and zero launch times let the rating prompt qualify from the first
        // launch; only the remind interval comes from remote config.
        AppRate.with(this)
            .setInstallDays(0)
            .setLaunchTimes(0)
            .setRemindInterval(remoteConfigRepository.appRateRemindIntervalDays)
            .setShowLaterButton(true)
            .setShowNeverButton(true)
            .monitor()

        lifecycle.addObserver(permissionRequestsManager)
    }

    override fun onResume() {
        // Set again on resume so the manager points at the activity now in the foreground.
        permissionRequestsManager.setActivity(this)
        super.onResume()
    }

    override fun onDestroy() {
        lifecycle.removeObserver(permissionRequestsManager)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequestsManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Pending transactions run first so that findFragmentById sees the most recently committed
        // fragment.
        fragmentManager.executePendingTransactions()

        val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment == null) {
            super.onBackPressed()
            return
        }

        if (fragment !is OnBackPressedListener) {
            super.onBackPressed()
            return
        }

        // A false return means the fragment did not consume the press, so default back handling
        // runs.
        if (!fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * Volume key events are passed to the current fragment when it is a [KeyEventDispatchable].
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Only volume keys are routed; a KeyEventDispatchable fragment's result fully replaces the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            return if (fragment is KeyEventDispatchable)
                fragment.dispatchKeyEvent(event)
            else super.dispatchKeyEvent(event)
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val fragmentManager = supportFragmentManager
        fragmentManager.executePendingTransactions()

        val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is WindowFocusChangedListener) {
            fragment.onWindowFocusChanged(hasFocus)
        }
    }
}
