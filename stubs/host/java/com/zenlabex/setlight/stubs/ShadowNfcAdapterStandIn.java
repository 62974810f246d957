package com.zenlabex.setlight.stubs;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Stands for the phone's NFC controller service where Robolectric's ShadowNfcAdapter has none:
 * ignore(tag, debounce, ...) is accepted (the app calls it when a session ends).
 */
@Implements(NfcAdapter.class)
public class ShadowNfcAdapterStandIn extends ShadowNfcAdapter {

    /** Tags the app asked to ignore, most recent last. */
    public static final java.util.List<Tag> ignored = new java.util.ArrayList<>();

    @Implementation
    protected boolean ignore(Tag tag, int debounceMs, NfcAdapter.OnTagRemovedListener tagRemovedListener, Handler handler) {
        // Unlike NfcAdapter, this never calls the removal listener.
        ignored.add(tag);
        return true;
    }
}
