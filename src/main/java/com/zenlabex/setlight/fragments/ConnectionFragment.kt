/*
 * Shows one bridge, looked up in BridgeManager's repository by the identifier that the
 * activity-scoped ConnectionViewModel holds. One observer is attached to both the identifier and
 * the repository's bridge list, so a change to either looks the bridge up again and rebinds the
 * toolbar title, model, device count, switch and disconnect button. The switch and button
 * listeners get the fragment and the activity along with the bridge.
 */
package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.bridge.manager.BridgeManager
import app.model.Bridge
import app.ui.handlers.ConnectionToggleListener
import app.ui.handlers.DisconnectClickListener
import app.viewmodel.ConnectionViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCButton
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSwitch

/**
 * Details of one connected bridge, the one whose identifier ConnectionViewModel holds: model,
 * device count, the auto-connect switch and a disconnect button (with confirmation).
 */
class ConnectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_connection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        val toolbar = view.findViewById<ETCOneButtonToolbar?>(R.id.connectionFragment_toolbar_etcOneButtonToolbar)
        toolbar?.button?.setOnClickListener { navigateToConnections() }

        // Scoped to the activity, so this fragment reads the same identifier as any other screen
        // of the activity that requests ConnectionViewModel.
        val identifierLiveData = ViewModelProviders.of(activity)[ConnectionViewModel::class.java].identifierLiveData
        val repository = BridgeManager.getInstance().bridgeRepository
        // Saving the auto-connect flag reloads the saved bridges, so the views are bound again to
        // the fresh Bridge each time.
        val observer = Observer<Any?> {
            // With no identifier, or no saved bridge with that identifier, the observer returns
            // and the views keep what they showed.
            val bridge = identifierLiveData.value?.let { repository.findBridge(it) } ?: return@Observer
            toolbar?.header?.text = bridge.name
            bind(view, bridge)
        }
        identifierLiveData.observe(viewLifecycleOwner, observer)
        // Typed Observer<Any?> so one instance fits both LiveData; its argument is ignored and
        // both values are read afresh.
        repository.bridges.observe(viewLifecycleOwner, observer)
    }

    private fun bind(view: View, bridge: Bridge) {
        val activity = activity ?: return
        view.findViewById<TextView?>(R.id.connectionFragment_modelValue_textView)?.text = bridge.serviceType.displayName
        view.findViewById<TextView?>(R.id.connectionFragment_deviceCountValue_textView)?.text =
            bridge.getDeviceEntities().size.toString()
        view.findViewById<ETCSwitch?>(R.id.connectionFragment_autoConnect_etcSwitch)?.apply {
            // The listener is detached while the stored state is shown, so showing it saves nothing.
            setOnCheckedChangeListener(null)
            isChecked = bridge.autoConnect
            // A new listener is made on each bind so it holds the Bridge just found, not one from
            // an earlier reload.
            setOnCheckedChangeListener(ConnectionToggleListener(bridge, this@ConnectionFragment, activity))
        }
        view.findViewById<ETCButton?>(R.id.connectionFragment_disconnect_etcButton)
            ?.setOnClickListener(DisconnectClickListener(bridge, this, activity))
    }

    fun navigateToConnections() {
        findNavController().navigate(R.id.action_connection_to_connections, null)
    }
}
