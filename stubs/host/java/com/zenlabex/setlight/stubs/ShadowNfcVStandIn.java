package com.zenlabex.setlight.stubs;

import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/**
 * Stands for the NFC reader's link to an NfcV tag: a Robolectric shadow of NfcV that hands every
 * transceive to the stand-in tag with the same UID (StandIns registry); connect and isConnected
 * follow whether that tag is still in the field. A tag with no stand-in is lost at once.
 */
@Implements(NfcV.class)
public class ShadowNfcVStandIn extends ShadowBasicTagTechnology {

    @RealObject
    private NfcV nfcV;

    private NfcTagStandIn standIn() {
        return StandIns.tag(nfcV.getTag().getId());
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        NfcTagStandIn tag = standIn();
        // Without connect() this throws TagLostException, while Android throws
        // IllegalStateException.
        if (tag == null || !isConnected()) throw new TagLostException("Tag was lost.");
        return tag.transceive(data);
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        NfcTagStandIn tag = standIn();
        if (tag == null || !tag.present) throw new TagLostException("Tag was lost.");
        super.connect();
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        NfcTagStandIn tag = standIn();
        return super.isConnected() && tag != null && tag.present;
    }
}
