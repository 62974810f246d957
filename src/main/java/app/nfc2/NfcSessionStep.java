package app.nfc2;

/**
 * Describes the type of the step that is being completed during an {@link NfcSession}.
 * */
public enum NfcSessionStep {
  // The NfcSessionStep describing the step where a new NfcDevice is being loaded.
  LOAD_NFC_DEVICE,

  // The NfcSessionStep describing the step where the current NfcDevice's configurations are being
  // reset to defaults.
  RESET_TO_DEFAULTS,

  // The NfcSessionStep describing the step where new configurations are being applied.
  APPLY_CONFIGURATIONS,

  // The NfcSessionStep describing the step where the current NfcDevice's DMX address is being set.
  SET_DMX_ADDRESS,

  // The NfcSessionStep describing the step where the current NfcDevice has a preset being
  // applied.
  SET_PRESET;
  /**
   * Declaration order sets each constant's ordinal; reordering changes ordinal-based comparisons
   * or storage.
   */
  private NfcSessionStep() {}
}
