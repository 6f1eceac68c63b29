package com.zenmevan.icareclock.bluetoothreader;

public class BluetoothReader {


    // Intent request codes
    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;
    // Key names for handler message data
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    // Handler message types
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int REQUEST_ENABLE_BT_CONNECT = 3;

    public static final byte CMD_ENROL_FP = 0x07;
    public static final byte CMD_CAPTURE_FP = 0x08;
    public static final byte CMD_MATCH_FP = 0x09;

    /**
     * Copies byte by byte; both ranges must fit their arrays, or it throws partway and leaves a
     * partial copy.
     */
    public static void memCopy(byte[] dst, int dstoffset, byte[] src, int srcoffset, int count) {
        for (int i = 0; i < count; i++) {
            dst[dstoffset + i] = src[srcoffset + i];
        }
    }

    // Sum of the first len bytes, reduced to one byte
    public static int calcCheckSum(byte[] buf, int len) {
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Bytes are signed, so 0xFF adds -1, but the mask still gives the low byte: 0x01 +
            // 0xFF gives 0x00.
            sum += buf[j];
        }
        return (sum & 0x0ff);
    }

    // Message types sent to the BluetoothReader Handler
    static final int MESSAGE_WRITE = 3;
}
