package com.zenlabex.setlight.stubs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stands for an RDM responder (a fixture on a bridge's DMX line, ANSI E1.20): it answers GET
 * DEVICE_INFO, DEVICE_LABEL, IDENTIFY_DEVICE, DMX_START_ADDRESS and DMX_PERSONALITY and SET
 * DMX_START_ADDRESS, DEVICE_LABEL, IDENTIFY_DEVICE and DMX_PERSONALITY from its own state.
 * Values are big-endian as on the RDM wire.
 */
public class RdmFixtureStandIn {

    public static final int GET = 0x20, GET_RESPONSE = 0x21, SET = 0x30, SET_RESPONSE = 0x31;
    public static final int DEVICE_INFO = 0x0060, DEVICE_LABEL = 0x0082, DMX_PERSONALITY = 0x00E0,
            DMX_START_ADDRESS = 0x00F0, IDENTIFY_DEVICE = 0x1000;

    public final short manufacturer;
    public final int device;
    /** RDM model id; the defaults in StandIns use models of the app's library (RDMMODELS.def). */
    public int model;
    public int[] footprints;
    public int personality = 1;
    public int startAddress = 1;
    public String label;
    public boolean identify;
    public int softwareVersion = 0x00010000;

    public RdmFixtureStandIn(short manufacturer, int device, int model, int[] footprints, String label) {
        this.manufacturer = manufacturer;
        this.device = device;
        this.model = model;
        this.footprints = footprints;
        this.label = label;
    }

    public byte[] uid() {
        return ByteBuffer.allocate(6).putShort(manufacturer).putInt(device).array();
    }

    /**
     * Answers one request: {response command class, parameter data}, or null when the request is
     * not answered (unknown parameter or bad data).
     */
    public Object[] handle(int commandClass, int parameter, byte[] data) {
        // Unknown parameters and bad data get null here, while an E1.20 responder answers with a
        // NACK and a reason such as unknown PID or format error.
        if (commandClass == GET) {
            switch (parameter) {
                case DEVICE_INFO:
                    return get(deviceInfo());
                case DEVICE_LABEL:
                    return get(label.getBytes(StandardCharsets.UTF_8));
                case IDENTIFY_DEVICE:
                    return get(new byte[]{(byte) (identify ? 1 : 0)});
                case DMX_START_ADDRESS:
                    return get(ByteBuffer.allocate(2).putShort((short) startAddress).array());
                case DMX_PERSONALITY:
                    return get(new byte[]{(byte) personality, (byte) footprints.length});
                default:
                    return null;
            }
        }
        if (commandClass == SET) {
            switch (parameter) {
                case DMX_START_ADDRESS:
                    if (data.length != 2) return null;
                    int address = ByteBuffer.wrap(data).getShort() & 0xFFFF;
                    if (address < 1 || address > 512) return null;
                    startAddress = address;
                    return set();
                case DEVICE_LABEL:
                    if (data.length > 32) return null;
                    label = new String(data, StandardCharsets.UTF_8);
                    return set();
                case IDENTIFY_DEVICE:
                    if (data.length != 1 || (data[0] & 0xFF) > 1) return null;
                    identify = data[0] == 1;
                    return set();
                case DMX_PERSONALITY:
                    if (data.length != 1 || data[0] < 1 || data[0] > footprints.length) return null;
                    personality = data[0];
                    return set();
                default:
                    return null;
            }
        }
        return null;
    }

    /** The 19-byte DEVICE_INFO parameter data. */
    public byte[] deviceInfo() {
        return ByteBuffer.allocate(19)
                .put((byte) 1).put((byte) 0).putShort((short) model)
                .putShort((short) 0x0509).putInt(softwareVersion)
                .putShort((short) footprints[personality - 1]).put((byte) personality).put((byte) footprints.length)
                .putShort((short) startAddress).putShort((short) 0).put((byte) 0).array();
    }

    private static Object[] get(byte[] data) {
        return new Object[]{GET_RESPONSE, data};
    }

    private static Object[] set() {
        return new Object[]{SET_RESPONSE, new byte[0]};
    }

    @Override
    public String toString() {
        return "RdmFixtureStandIn(" + Arrays.toString(uid()) + ", " + label + ")";
    }
}
