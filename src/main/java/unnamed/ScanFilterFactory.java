package unnamed;

import android.bluetooth.le.ScanFilter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * iBeacon frames of anti-lost tags: manufacturer data of company 76 (0x004C) = 0x02 0x15, the 16-byte proximity
 * UUID (the tag's uuid, as ASCII), major, minor and tx power.
 */
public class ScanFilterFactory {
    private static final int MANUFACTURER_ID = 76;
    private static final int UUID_START = 2;
    private static final int UUID_LENGTH = 16;

    /** A filter that matches the iBeacon frames of the tag with this uuid. */
    public static ScanFilter createFilter(String uuid) {
        byte[] data = new byte[UUID_START + UUID_LENGTH + 5];
        byte[] mask = new byte[data.length];
        data[0] = 0x02;
        data[1] = 0x15;
        System.arraycopy(Arrays.copyOf(uuid.getBytes(StandardCharsets.US_ASCII), UUID_LENGTH), 0, data, UUID_START, UUID_LENGTH);
        Arrays.fill(mask, 0, UUID_START + UUID_LENGTH, (byte) 0xFF);
        return new ScanFilter.Builder().setManufacturerData(MANUFACTURER_ID, data, mask).build();
    }

    /** The tag's uuid in an iBeacon frame's manufacturer data, or null if it is no iBeacon frame. */
    public static String extractUuid(byte[] manufacturerData) {
        if (manufacturerData == null || manufacturerData.length < UUID_START + UUID_LENGTH
                || manufacturerData[0] != 0x02 || manufacturerData[1] != 0x15) {
            return null;
        }
        int end = UUID_START + UUID_LENGTH;
        while (end > UUID_START && manufacturerData[end - 1] == 0) {
            end--;
        }
        return new String(manufacturerData, UUID_START, end - UUID_START, StandardCharsets.US_ASCII);
    }
}
