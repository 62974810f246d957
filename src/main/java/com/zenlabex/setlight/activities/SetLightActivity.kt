package com.zenlabex.setlight.activities

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcV
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import app.base.NavigableFragment
import app.base.toHexString
import app.base.vibrate
import app.nfc.NfcTagManager
import app.nfc2.NfcSessionManager
import app.nfc2.ProgressTextUpdater
import com.zenlabex.setlight.R
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import java.util.ArrayDeque
import java.util.Calendar

class SetLightActivity : AppCompatActivity() {

    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.devicesViewActivity_navHostFragment_fragment).navigateUp()
    }

    // Apply the app theme before inflating the layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_view)
    }

    var navigationArgs: Bundle? = null
    var pendingActionId: Int? = null
    var pendingDestinationId: Int? = null
    var nfcScanning: Boolean = false

    /**
     * Without a call to super, the two-argument overload stores nothing from this path.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Intentionally does not save any state.
    }

    // Lets the first child fragment of the primary navigation fragment handle back presses.
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val devicesViewHostFragment = fragmentManager.primaryNavigationFragment
        // Zero child fragments or no primary navigation fragment falls through to the default back
        // handling.
        val fragmentCount = devicesViewHostFragment?.childFragmentManager?.fragments?.size ?: 0
        // If the host fragment has child fragments, let the first one handle the back press.
        if (fragmentCount > 0) {
            val devicesViewHostFragment = supportFragmentManager.primaryNavigationFragment
            val top = devicesViewHostFragment?.childFragmentManager?.fragments?.get(0)
            if (top is NavigableFragment) {
                top.navigateToDevices()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pause NFC passing.
        nfcScanning = false
        Log.d("SetLightActivity", "NFC scanning disabled, application will no longer interact with discovered NFC tags.")
        val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        nfcAdapter?.disableReaderMode(this)
    }

    override fun onPostResume() {
        super.onPostResume()
        nfcScanning = true
        // If our app has been paused and is being resumed, check if there's any pending navigation waiting to be done.
        if (pendingActionId != null && pendingDestinationId != null)
            navigateToPending()
        // Allow app to resume processing NFC tag discoveries.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        Log.d("SetLightActivity", "NFC scanning enabled, application will now handle discovered NFC tags.")
        // Reader mode limits discovery to NfcV tags, skips the NDEF probe and silences the
        // platform sound, because the app plays its own.
        nfcAdapter?.enableReaderMode(
            this,
            TagDiscoveryCallback,
            NfcAdapter.FLAG_READER_NFC_V or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
            null
        )
    }

    // Attempts to navigate app to pending destination.
    fun navigateToPending() {
        // While not scanning, the pending ids stay set so onPostResume can retry; they are cleared
        // only after navigating.
        if(nfcScanning) {
            Navigation.findNavController(this, pendingDestinationId!!).navigate(pendingActionId!!, navigationArgs)
            pendingActionId = null
            pendingDestinationId = null
        }
    }

    // Callback registered on resume, passes discovered tags to NfcSessionManager for processing.
    private object TagDiscoveryCallback : NfcAdapter.ReaderCallback {

        override fun onTagDiscovered(tag: Tag) {
            val nfcSessionManager = NfcSessionManager.instance
            // Only one tag per session: a session that already holds an NfcV connection ignores
            // further discoveries.
            if (nfcSessionManager.session == null || nfcSessionManager.session!!.nfcV != null) {
                Log.i("SetLightActivity", "Tag discovered but was connected already or NfcSessionManager was not ready to process new tag, ignoring.")
                return
            }
            Log.i("SetLightActivity", "Tag discovered, passing to NfcSessionManager for processing.")
            val id = tag.id
            Log.i(
                "NfcSessionManager", "Processing NfcV tag with id: " + id.toHexString()
                        + " for active NfcSession."
            )
            // Record the start of the session and reset the other timings.
            val now = Calendar.getInstance()
            nfcSessionManager.sessionStartMillis = now.timeInMillis;
            nfcSessionManager.sessionEndMillis = 0
            nfcSessionManager.nfcIoMillis = 0

            // Vibrate phone and play sound to indicate NFC tag has been detected.
            val activity = nfcSessionManager.session?.activity
            if (activity != null) {
                activity.vibrate(300)
            }
            val soundActivity = nfcSessionManager.session?.activity
            if (soundActivity != null) {
                var mediaPlayer: MediaPlayer? = MediaPlayer.create(soundActivity, R.raw.android_nfc_end_sound)
                // The player releases itself once playback ends; if creation failed it is null and
                // no sound plays.
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer?.start()
            }
            // Update the progress text on the UI thread.
            val progressActivity = nfcSessionManager.session?.activity
            if (progressActivity != null) {
                progressActivity.runOnUiThread(ProgressTextUpdater(nfcSessionManager))
            }
            // Checked again because the session can be cleared by another thread after the first
            // check.
            if (nfcSessionManager.session == null) {
                Log.w("NfcSessionManager", "Error, tried to process NFC tag without starting NFC session.")
                return
            }
            val nfcV = NfcV.get(tag)
            if (nfcV == null) {
                Log.d("NfcSessionManager", "Tag not identified as NfcV, ignoring.")
                return
            }
            Log.d("NfcSessionManager", "NFC tag identified as NfcV")
            nfcSessionManager.session!!.tag = tag
            nfcSessionManager.session!!.pageData = tag.id
            // Connect must succeed before the heartbeat and operations run against the tag; a
            // failure throws out of this callback before the session holds the NfcV, so the next tap
            // is taken.
            nfcV.connect()
            nfcSessionManager.session!!.nfcV = nfcV
            val sessionActivity = nfcSessionManager.session!!.activity
            nfcSessionManager.scheduleConnectionHeartbeat(nfcV, sessionActivity)
            nfcSessionManager.session!!.operations = NfcTagManager.get(sessionActivity).buildNfcOperations(nfcSessionManager.session!!)
            nfcSessionManager.processOperations()
        }
    }

}
