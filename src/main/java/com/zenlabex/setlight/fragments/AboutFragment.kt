/*
 * Fills the about screen's text views once the view exists: the app label and versionName come
 * from the package manager, the fixture library version from LibraryVersionParser, the minimum
 * bridge version from a string resource, and the NFC answer from NfcGuard. Two link views open web
 * pages through ACTION_VIEW intents, and the toolbar button pops the back stack.
 */
package com.zenlabex.setlight.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.base.NavigableFragment
import app.garlaren.model.LibraryVersionParser
import app.nfc.NfcGuard
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar

/**
 * Shows the app's and the fixture library's versions, the minimum bridge version and whether the phone can do NFC.
 */
class AboutFragment : Fragment(), NavigableFragment {

    // Back returns to the options it was opened from.
    override fun navigateToDevices() {
        findNavController().popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an attached activity there is no package manager to read, so the view is left
        // unfilled.
        val activity = this.activity ?: return
        view.findViewById<ETCOneButtonToolbar>(R.id.aboutFragment_toolbar_etcOneButtonToolbar)?.button?.setOnClickListener { navigateToDevices() }

        view.findViewById<TextView>(R.id.aboutFragment_appName_textView)?.text = activity.applicationInfo.loadLabel(activity.packageManager)
        // Flag 0 asks for no extra package details; only versionName of this app's own package is
        // used.
        view.findViewById<TextView>(R.id.aboutFragment_version_textView)?.text =
            getString(R.string.ABOUT_VERSION, activity.packageManager.getPackageInfo(activity.packageName, 0).versionName)
        view.findViewById<TextView>(R.id.aboutFragment_libraryVersion_textView)?.text =
            getString(R.string.ABOUT_LIBRARY_VERSION, LibraryVersionParser(activity).version)
        view.findViewById<TextView>(R.id.aboutFragment_minimumMultiverseVersion_textView)?.text =
            getString(R.string.ABOUT_MINIMUM_MULTIVERSE_VERSION, getString(R.string.MINIMUM_MULTIVERSE_VERSION))
        // NfcGuard's check picks the YES or NO string, which is then placed into the
        // ABOUT_NFC_CAPABLE format.
        view.findViewById<TextView>(R.id.aboutFragment_nfcCapable_textView)?.text =
            getString(R.string.ABOUT_NFC_CAPABLE, getString(if (NfcGuard.Companion.isNfcSupported(activity)) R.string.YES else R.string.NO))

        view.findViewById<TextView>(R.id.aboutFragment_privacyPolicyLink_textView)?.setOnClickListener {
            // An ACTION_VIEW intent with a web Uri lets the system choose an app that can show the
            // page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy")))
        }
        view.findViewById<TextView>(R.id.aboutFragment_termsAndConditionsLink_textView)?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms")))
        }
    }
}
