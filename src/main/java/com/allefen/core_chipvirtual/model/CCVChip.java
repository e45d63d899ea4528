/*
 * Decodes a fixed-layout byte payload into public, serializable fields, reading multi-byte values
 * big-endian. The constructor fills the decoded fields. It leaves timestamp, rssiBT and mac at
 * their defaults for the caller to set.
 */
package com.allefen.core_chipvirtual.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CCVChip implements Serializable {

    public int sw_version, rssiX, rssiY, rssiZ, rssiBT, data, wakes, mv, hw_ver,
            counter_wdoc, counter_init, counter_emit, counter_em0;
    public long uid, timestamp;
    public String mac;

    /**
     * The payload must be at least 24 bytes long, or indexing throws. Bytes 12 to 15 and 17 are
     * not read.
     */
    public CCVChip(byte[] res) {
        sw_version = toInt(res[0], res[1]);

        // Three 5-bit values are packed into 16 bits, and bit 15 is ignored. For example, 0x1234
        // gives X = 0x14 = 20, Y = 0x220 >> 5 = 17 and Z = 0x1000 >> 10 = 4.
        int rssi = toInt(res[2], res[3]);
        rssiX = rssi & 0x1F;
        rssiY = (rssi & 0x3E0) >> 5;
        rssiZ = (rssi & 0x7C00) >> 10;

        data = toInt(res[4], res[5]);
        wakes = toInt(res[18], res[19]);

        mv = toInt(res[6], res[7]);
        // Four bytes are combined into an int first, so a leading byte of 0x80 or more turns
        // negative when widened to long. For example, FF 00 00 01 gives -16777215.
        uid = toInt(res[8], res[9], res[10], res[11]);
        hw_ver = toInt(res[16]);
        counter_wdoc = toInt(res[20]);
        counter_init = toInt(res[21]);
        counter_emit = toInt(res[22]);
        counter_em0 = toInt(res[23]);
    }

    @NonNull
    @Override
    public String toString() {
        return "[" +
                "timestamp: " + timestamp +
                ", rssi: [" + rssiX + ", " + rssiY + ", " + rssiZ + ", " + rssiBT +
                "], data: " + data +
                ", wakes: " + wakes +
                ", mv: " + mv +
                ", uid: " + uid +
                ", hw ver: " + hw_ver +
                ", wdoc: " + counter_wdoc + ", init: " + counter_init + ", emit: " + counter_emit + ", em0: " + counter_em0 +
                ']';
    }

    // Combines the bytes big-endian into a single int
    private int toInt(byte... data) {
        // Masking with 0xFF stops negative bytes from sign-extending. For example, bytes 0x01,
        // 0x02 start with a shift of 8 and give 0x0100 | 0x02 = 258.
        int value = 0;
        int size = 8 * (data.length - 1);
        for (byte b : data) {
            value |= (b & 0xFF) << size;
            size -= 8;
        }
        return value;
    }

}
