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
import app.base.vibrate2
import app.nfc.NfcTagManager
import app.nfc2.NfcSessionManager
import app.nfc2.ProgressTextUpdater
import com.zenlabex.setlight.R
import n.a.a.a.a_2
import o.b.k.e
import o.h.c.f
import o.k.a.k
import o.r.g
import o.r.h
import java.util.ArrayDeque
import java.util.Calendar

class SetLightActivity : e() {

    override fun v(): Boolean {
        val navController = a_2.q(this, R.id.devicesViewActivity_navHostFragment_fragment)

        var nonGraphCount = 0
        for (entry in navController.h) {
            // Counts only destinations that are not graphs; nested graph entries on the back stack
            // do not count toward the depth.
            if (entry.a !is h) {
                nonGraphCount++
            }
        }

        // With a single destination on the back stack, navigate up by launching the first
        // enclosing graph whose start destination is not the one being left.
        if (nonGraphCount == 1) {
            var currentChildGraph: g = navController.c()
            var currentId: Int
            // Climbs parent graphs while the parent's start destination equals the child being
            // left, since launching such a graph would land on the same screen again.
            do {
                currentId = currentChildGraph.j
                // Reaching the root without finding a different start destination means there is
                // nowhere to go up to, so the caller gets false.
                val parent: h = currentChildGraph.i_2 ?: return false
                currentChildGraph = parent
            } while (parent.q == currentId)

            // Build a deep link to that graph and start it as a new task.
            val context = navController.a_6
            val intent = if (context is Activity)
                Intent(context, context.javaClass)
            else
                context.packageManager
                    .getLaunchIntentForPackage(context.packageName) ?: Intent()
            // CLEAR_TASK with NEW_TASK replaces the whole current task with the rebuilt stack
            // instead of stacking on top of it.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            val deepLinkId = currentChildGraph.j
            val root: g = navController.d
                ?: throw IllegalStateException("You must call setGraph() before calling getGraph()")
            // Breadth-first search over the graph tree from the root; it stops at the first
            // destination whose id matches.
            val queue: ArrayDeque<g> = ArrayDeque<g>()
            queue.add(root)
            var deepLinkDestination: g? = null
            while (!queue.isEmpty() && deepLinkDestination == null) {
                val destination = queue.poll()
                if (destination!!.j == deepLinkId) {
                    deepLinkDestination = destination
                } else if (destination is h) {
                    val iterator = destination.iterator()
                    while (iterator.hasNext()) {
                        queue.add(iterator.next())
                    }
                }
            }
            // The target came from walking parents of the current destination, so a miss means the
            // graph changed under the controller; this throws IllegalArgumentException.
            require(deepLinkDestination != null) {
                ("navigation destination "
                        + g.g(context, deepLinkId)
                        + " is unknown to this NavController")
            }
            intent.putExtra("android-support-nav:controller:deepLinkIds", deepLinkDestination.d())
            // Guards against the id array being absent before the task stack is built from the
            // intent.
            if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                throw IllegalStateException("You must call setDestination() before constructing the deep link")
            }
            val t = f(context)
            t.c(Intent(intent))
            for (i in 0 until t.h.size) {
                // Every intent in the synthesized stack carries the original deep-link intent so
                // each destination can see how the task was started.
                t.h[i].putExtra(
                    "android-support-nav:controller:deepLinkIntent",
                    intent
                )
            }
            t.f()
            // The old activity is finished after the new task starts so it does not linger behind
            // it.
            navController.b?.finish()
            return true
        }
        // Otherwise pop the back stack.
        return navController.f()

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
        val fragmentManager = n() as k
        val devicesViewHostFragment = fragmentManager.A
        // Zero child fragments or no primary navigation fragment falls through to the default back
        // handling.
        val fragmentCount = devicesViewHostFragment?.s()?.e()?.size ?: 0
        // If the host fragment has child fragments, let the first one handle the back press.
        if (fragmentCount > 0) {
            val devicesViewHostFragment = (n() as k).A
            val top = devicesViewHostFragment?.s()?.e()?.get(0)
            if (top is NavigableFragment) {
                top.handleBackPressed()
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
            a_2.q(this, pendingDestinationId!!).d(pendingActionId!!, navigationArgs)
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
                vibrate2(activity, 300)
            }
            val activity2 = nfcSessionManager.session?.activity
            if (activity2 != null) {
                var mediaPlayer: MediaPlayer? = MediaPlayer.create(activity2, R.raw.android_nfc_end_sound)
                // The player releases itself once playback ends; if creation failed it is null and
                // no sound plays.
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer?.start()
            }
            // Update the progress text on the UI thread.
            val activity3 = nfcSessionManager.session?.activity
            if (activity3 != null) {
                activity3.runOnUiThread(ProgressTextUpdater(nfcSessionManager))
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
            nfcSessionManager.session!!.nfcV = nfcV
            nfcSessionManager.session!!.pageData = tag.id
            // Connect must succeed before the heartbeat and operations run against the tag; a
            // failure throws out of this callback with the session already holding the tag.
            nfcV.connect()
            val activity5 = nfcSessionManager.session!!.activity
            nfcSessionManager.scheduleConnectionHeartbeat(nfcV, activity5)
            nfcSessionManager.session!!.operations = NfcTagManager.instance.buildNfcOperations(nfcSessionManager.session!!)
            nfcSessionManager.processOperations()
        }
    }

}
