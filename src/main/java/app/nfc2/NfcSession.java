package app.nfc2;

import android.app.Activity;
import android.nfc.Tag;
import android.nfc.tech.NfcV;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.nfc.model.NfcDevice;
import app.nfc.model.NfcFirmwareVersion;
import app.nfc.session.operation.NfcOperation;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

import java.util.List;

/**
 * Class which encapsulates the data present for a single NFC session.
 * */
public final class NfcSession {
  // The step of this NfcSession.
  public final NfcSessionStep step;

  /**
   * Not set by the constructor, so it stays null until assigned elsewhere.
   */
  public IntRange range;
  public byte[] pageData;
  public byte[] readData;

  @Nullable public NfcDevice nfcDevice;
  @Nullable public NfcDevice configuredDevice;
  @Nullable public Integer dmxAddress;
  @Nullable public Integer preset;
  @Nullable public Tag tag;
  @Nullable public NfcV nfcV;
  @Nullable public Integer blockCount;
  @Nullable public NfcFirmwareVersion firmwareVersion;
  @Nullable public Integer startPage;
  @Nullable public Integer endPage;

  // The Activity hosting the session.
  public Activity activity;

  // The delegate receiving callbacks during this session.
  public NfcSessionDelegate delegate;

  // NFC operations to execute during this session.
  public List<? extends NfcOperation> operations;

  public final byte[] getReadData() {
    return this.readData;
  }

  /**
   * Only step, configuredDevice, dmxAddress, preset, activity and delegate are taken from the
   * arguments; nfcDevice, tag, nfcV, pageData, blockCount and readData always start null, and
   * extraData is not stored.
   */
  public NfcSession(
      NfcSessionStep step,
      @Nullable NfcDevice nfcDevice,
      @Nullable NfcDevice configuredDevice,
      @Nullable Integer dmxAddress,
      @Nullable Integer preset,
      @Nullable Tag tag,
      @Nullable NfcV nfcV,
      @Nullable byte[] pageData,
      @Nullable Integer blockCount,
      @Nullable byte[] readData,
      @Nullable byte[] extraData,
      @NonNull Activity activity,
      @NonNull NfcSessionDelegate delegate) {
    this.step = step;
    this.nfcDevice = null;
    this.configuredDevice = configuredDevice;
    this.dmxAddress = dmxAddress;
    this.preset = preset;
    this.tag = null;
    this.nfcV = null;
    this.pageData = null;
    this.blockCount = null;
    this.readData = null;
    // A null activity or delegate makes construction fail before any operations list is assigned.
    if (activity == null) {
      throw null;
    } else {
      this.activity = activity;
      if (delegate == null) {
        throw null;
      } else {
        this.delegate = delegate;
        // Starts with an empty operations list; callers replace the whole list rather than adding
        // to it.
        this.operations = CollectionsKt.emptyList();
      }
    }
  }

  public final NfcSessionStep getStep() {
    return this.step;
  }

  @Nullable
  public final Integer getDmxAddress() {
    return this.dmxAddress;
  }

  @Nullable
  public final Integer getPreset() {
    return this.preset;
  }

  @Nullable
  public final Integer getBlockCount() {
    return this.blockCount;
  }

  public final IntRange getRange() {
    return this.range;
  }

  @Nullable
  public final Integer getStartPage() {
    return this.startPage;
  }

  @Nullable
  public final Integer getEndPage() {
    return this.endPage;
  }

  public final List<NfcOperation> getOperations() {
    // Unchecked cast; the list is handed out as-is, so changes through it affect this session.
    return (List<NfcOperation>) this.operations;
  }

  @Nullable
  public final NfcFirmwareVersion getFirmwareVersion() {
    return this.firmwareVersion;
  }
}
