/*
 * Common view of a parsed advertisement: its model id and unique-id bytes.
 */
package app.bluetooth.browser;

public interface Advertisement {

    short getModelId();
    byte[] getUidBytes();
}
