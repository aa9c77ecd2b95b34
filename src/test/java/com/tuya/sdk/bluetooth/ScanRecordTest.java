/*
 * Checks how raw Bluetooth LE advertisement bytes are read. One test builds a device's
 * advertisement and pulls out its type 255 entry with TlvParser. The other feeds a hand-built mesh
 * advertisement to BleScanParser and reads the fields of the resulting bean.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import device.V2Device;
import unnamed.HexUtils;
import unnamed.TlvParser;

@RunWith(RobolectricTestRunner.class)
public class ScanRecordTest {

    @Test
    public void theDeviceIdIsTheManufacturerDataOfTheAdvertisement() {
        byte[] record = new V2Device("AA:00:00:00:00:01", "tuya0123456789ab", "pid", 200).advertisement();
        String id = HexUtils.toHexString("tuya0123456789ab".getBytes());
        assertEquals(id, HexUtils.toHexString(TlvParser.extractTlv(255, record)));
        // Arrays.copyOf pads the record with zero bytes up to 62, so the lookup must find the same
        // id when padding follows the entries.
        assertEquals(id, HexUtils.toHexString(TlvParser.extractTlv(255, Arrays.copyOf(record, 62))));
        assertNull(TlvParser.extractTlv(0x09, record));
    }

    @Test
    public void aMeshAdvertisementGivesItsDevice() {
        // Entries are length, type, value, and the length counts the type byte: 5, 9 covers type 9
        // plus the four name bytes. The expected values take 0x01,0x02 high byte first as 0x0102,
        // and 0x34,0x12 low byte first as 0x1234.
        byte[] record = {2, 1, 6, 5, 9, 'm', 'e', 's', 'h', 5, (byte) 0xFF, 0x11, 0x22, 0x33, 0x44,
                0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 0x01, 0x02, 7, 0x34, 0x12, 'p', 'r', 'o', 'd', 'u', 'c', 't', '1', '1', '2'};
        SearchDeviceBean bean = BleScanParser.parseScanRecordWithAddress(null, record, "AA:00:00:00:00:02", "mesh", -60);
        assertEquals("mesh", bean.getMeshName());
        assertEquals(0x0102, bean.getVendorId());
        assertEquals(0x1234, bean.getMeshAddress());
        assertArrayEquals("product1".getBytes(), bean.getProductId());
        assertEquals("1.2", bean.getVersion());
        // The second entry claims 30 bytes but only its type byte follows, so no bean comes back.
        assertNull(BleScanParser.parseScanRecordWithAddress(null, new byte[]{2, 1, 6, 30, 9}, "AA:00:00:00:00:02", "x", -60));
    }
}
