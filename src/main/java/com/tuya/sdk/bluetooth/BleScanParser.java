/*
 * Decodes a BLE advertisement into a SearchDeviceBean by walking fixed offsets. It reads a
 * mesh-name structure, then a MAC suffix, 4 skipped bytes, a 6-byte MAC prefix, a big-endian
 * vendor id, a status byte, a little-endian mesh address, an 8-byte product id and a 2-character
 * version. A bad length field or a record too short for any read ends in null rather than an
 * exception.
 */
package com.tuya.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.common.utils.L;

public class BleScanParser {
    // Default constants
    public static final String TAG = "ble_search";
    /**
     * Index of the first AD length byte; the mesh-name data therefore starts at 5, after that byte
     * and the AD type byte.
     */
    public static final int LENGTH_FIELD_OFFSET = 3;
    public static final int MAX_MESH_NAME_LENGTH = 16;
    public static final int MAC_PREFIX_LENGTH = 6;
    public static final int PRODUCT_ID_LENGTH = 8;

    /**
     * Takes the address and name from bluetoothDevice, so unlike parseScanRecordWithAddress it
     * needs a non-null device.
     */
    public static SearchDeviceBean parseScanRecord(BluetoothDevice bluetoothDevice, byte[] scanData, int rssi) {
        String address = bluetoothDevice.getAddress();
        String bleName = bluetoothDevice.getName();
        return parseScanRecordWithAddress(bluetoothDevice, scanData, address, bleName, rssi);
    }

    public static SearchDeviceBean parseScanRecordWithAddress(BluetoothDevice bluetoothDevice, byte[] scanData, String address, String bleName, int rssi) {
        // Only the out_of_mesh name gets an explicit null check; for other names a null scanData
        // throws inside the try and is caught, also returning null.
        if (TextUtils.equals(bleName,"out_of_mesh")){
            if (null == scanData) {
                return null;
            }
            L.d(TAG,address +" length: "+scanData.length);
        }
        try {
            int index = LENGTH_FIELD_OFFSET;
            // The AD length counts the type byte, hence the minus 1: a length byte of 0x09 gives 8
            // name bytes, copied from indexes 5 to 12.
            int meshNameLength = (scanData[index++] & 0xFF) - 1;
            // 校验meshname长度
            if (meshNameLength > MAX_MESH_NAME_LENGTH || meshNameLength < 0) {
                return null;
            }
            //mesh name ,max length 16
            byte[] meshNameByte = new byte[MAX_MESH_NAME_LENGTH];
            System.arraycopy(scanData, 5, meshNameByte, 0, meshNameLength);

            index += meshNameLength;

            // After the name, index points at the last name byte; this step moves it to the next
            // length byte (13 in the 0x09 example).
            index++;

            int macAddressLength = (scanData[index++] & 0xFF) - 1;
            // A length byte of 0 or 1 means no MAC data, so the record is rejected.
            if (macAddressLength <= 0) {
                L.d(TAG, "mac length is " + macAddressLength);
                return null;
            }

            L.d(TAG, bleName + "-->   address:" + address + "   " + HexUtils.bytesToHexWithSeparator(scanData, ":"));
            L.e(TAG, "meshName:" + HexUtils.bytesToTrimmedString(meshNameByte) + "  deviceName:" + bleName);
            byte[] macSuffixBytes = new byte[macAddressLength];
            // The pre-increment skips the AD type byte; in the 0x09 example the suffix starts at
            // index 15.
            System.arraycopy(scanData, ++index, macSuffixBytes, 0, macAddressLength);
            L.d(TAG, "macSuffix -->" + HexUtils.bytesToHexWithSeparator(macSuffixBytes, ":"));
            index += macAddressLength;

            //skip 4 byte
            index += 4;

            // 6 byte
            byte[] macPrefixBytes = new byte[MAC_PREFIX_LENGTH];
            System.arraycopy(scanData, index, macPrefixBytes, 0, MAC_PREFIX_LENGTH);
            L.d(TAG, "macPrefix -->" + HexUtils.bytesToHexWithSeparator(macPrefixBytes, ":"));
            index += MAC_PREFIX_LENGTH;

            // short
            int vendorID = ((scanData[index++] & 0xFF) << 8) + (scanData[index++] & 0xFF);
            L.d(TAG, "vendorId -->" + HexUtils.toPaddedHex(vendorID));

            int status = scanData[index++] & 0xFF;

            // Little-endian: the signed shift of the high byte is undone by the 0xFFFF mask, so
            // 0x01, 0x80 gives 0x8001.
            int meshAddress = ((scanData[index++] & 0xFF) + (scanData[index++] << 8)) & 0xFFFF;

            // 8 byte
            byte[] productIdByte = new byte[PRODUCT_ID_LENGTH];
            System.arraycopy(scanData, index, productIdByte, 0, PRODUCT_ID_LENGTH);
            L.d(TAG, "productId -->" + HexUtils.bytesToString(productIdByte) + "  " + HexUtils.bytesToHexWithSeparator(productIdByte, ":"));
            index += PRODUCT_ID_LENGTH;

            // 2 byte version
            byte[] versionByte = new byte[3];
            System.arraycopy(scanData, index, versionByte, 0, 2);
            L.d(TAG, "version -->" + HexUtils.bytesToHexWithSeparator(versionByte, ":"));

            StringBuffer versionBuffer = new StringBuffer();
            // Each byte is cast straight to a char, so 0x31, 0x32 becomes "1.2".
            char versionChar[] = new char[3];
            versionChar[0] = (char) scanData[index++];
            versionChar[1] = '.';
            versionChar[2] = (char) scanData[index++];
            versionBuffer.append(versionChar);


            SearchDeviceBean searchDeviceBean = new SearchDeviceBean();
            searchDeviceBean.setMeshName(HexUtils.bytesToTrimmedString(meshNameByte));
            searchDeviceBean.setRssi(rssi);
            // The device can be null when parseScanRecordWithAddress is called directly; the bean
            // then has no device set.
            if (bluetoothDevice != null)
                searchDeviceBean.setDevice(bluetoothDevice);
            searchDeviceBean.setScanRecord(scanData);
            searchDeviceBean.setMacAdress(address);
            L.d(TAG, "searchDeviceBean:" + searchDeviceBean.getMacAdress());
            searchDeviceBean.setVendorId(vendorID);
            searchDeviceBean.setMeshAddress(meshAddress);
            searchDeviceBean.setStatus(status);
            searchDeviceBean.setVersion(versionBuffer.toString());
            searchDeviceBean.setProductId(productIdByte);
            return searchDeviceBean;
        } catch (Exception e) {
            L.e(TAG, "parse scan data error");
            return null;
        }
    }

}
