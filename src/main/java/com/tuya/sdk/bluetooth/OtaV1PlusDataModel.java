/*
 * Holds a firmware image and turns it into OTA transfer frames: a file-info frame, then numbered
 * data packets cut from a moving byte offset. The constructor hashes the whole file with MD5. That
 * digest goes into the info frame and is compared with the device's report when resuming. A resume
 * offset from getFileAccessIndex is handed to setOffsetIndex. getRequestPackage is then called
 * repeatedly, reading offset, index and packetSize each time, until it returns null.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.smart.android.common.utils.L;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtaV1PlusDataModel {

    public static final String TAG = "tyble_OtaV1PlusDataModel";
    public byte[] fileData;

    public int offset = 0;
    public int packetSize = 10;
    public byte[] md5;
    public int index = 0;

    public OtaV1PlusDataModel(byte[] fileData) {
        this.fileData = fileData;
        index = 0;
        offset = 0;
        try {
            // If MD5 is unavailable the exception is only printed and md5 stays null.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            md5 = messageDigest.digest(fileData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a head of the body length and the body's CRC32, followed by the body: filename bytes,
     * pid, md5, file length, file CRC32 and version; with no file data it returns an empty array.
     */
    public byte[] buildPackageInfo(String filename) {
        if (fileData == null) {
            return new byte[0];
        }
        List<byte[]> pVList = new ArrayList<>();

        byte[] fileNameByte = HexUtils.toBytes(filename);

        byte[] pid = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

        byte[] packageLen = IntegerBytesEncoder.encodeInt(fileData.length);

        // The version field is sixteen zero bytes.
        byte[] version = new byte[16];
        Arrays.fill(version, (byte) 0);
        byte[] crc32Byte = IntegerBytesEncoder.encodeInt(Crc32Util.crc32(fileData));
        pVList.add(fileNameByte);
        pVList.add(pid);
        pVList.add(md5);
        pVList.add(packageLen);
        pVList.add(crc32Byte);
        pVList.add(version);
        byte[] packageV = ByteCipher.concat(pVList);
        L.i(TAG, "packageFileInfo: value = " + HexUtils.bytesToHex(packageV));

        /*组装head*/
        byte[] headLengthByte = IntegerBytesEncoder.encodeInt(packageV.length);
        byte[] headCrcByte = IntegerBytesEncoder.encodeInt(Crc32Util.crc32(packageV));
        byte[] head = ByteCipher.concat(headLengthByte, headCrcByte);
        byte[] packageInfo = ByteCipher.concat(head, packageV);
        L.i(TAG, "packageFileInfo: head = " + HexUtils.bytesToHex(head));
        L.i(TAG, "packageFileInfo: packageV = " + HexUtils.bytesToHex(packageInfo));
        return packageInfo;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Each call slices from offset and advances offset by the slice's actual length. The frame is
     * index, length, the slice's CRC32, then the data; it returns null once offset reaches the
     * file length.
     */
    public byte[] getRequestPackage() {
        L.i(TAG, "getRequestPackage: index = " + index + ", offset = " + offset + ", length = " + fileData.length + ", percent = " + offset * 1.0f / fileData.length);
        if (offset >= fileData.length) {
            L.d(TAG, "getRequestPackage:  send Over");
            return null;
        } else {
            byte[] data = PacketBuilder.slice(fileData, offset, packetSize);
            offset += data.length;
            byte[] crcByte = IntegerBytesEncoder.encodeInt(Crc32Util.crc32(data));
            // Index and length use encodeIntReversed while the CRCs use encodeInt.
            byte[] lengthByte = IntegerBytesEncoder.encodeIntReversed(data.length);
            // Post-increment numbers the first frame 0.
            byte[] indexByte = IntegerBytesEncoder.encodeIntReversed(index++);

            List<byte[]> pi = new ArrayList<>();
            pi.add(indexByte);
            pi.add(lengthByte);
            pi.add(crcByte);
            pi.add(data);
            return ByteCipher.concat(pi);
        }
    }

    public int getProgress() {
        if (index == 0) {
            return 0;
        }
        // Percent of bytes sent, e.g. offset 512 of 2048 gives 25; it is 0 until a packet is
        // built.
        return (int) (offset * 1.0f / fileData.length * 100);
    }

    /**
     * The argument is a byte offset; frame numbering restarts at 0 from there.
     */
    public void setOffsetIndex(int offsetIndex) {
        L.d(TAG, "setOffsetIndex() called with: offsetIndex = [" + offsetIndex + "]");
        this.offset = offsetIndex;
        this.index = 0;
    }

    /**
     * Resumes only if the device's md5 matches and the CRC32 of the first alreadyIndex bytes
     * equals alreadyCrc; otherwise 0.
     */
    public int getFileAccessIndex(OTA2AccessBean bean) {
        int accessIndex = 0;
        if (Arrays.equals(bean.getMd5(), md5)) {
            int alreadyCrc = bean.getAlreadyCrc();
            int alreadyIndex = bean.getAlreadyIndex();
            byte[] firstBytes = PacketBuilder.slice(this.fileData, 0, alreadyIndex);
            int crc32 = Crc32Util.crc32(firstBytes);
            if (alreadyCrc == crc32) {
                accessIndex = bean.getAlreadyIndex();
            }
        } else {
            L.e(TAG, "getFileAccessIndex: md5 is not equal ，start from 0");
        }
        return accessIndex;
    }

    public void setPacketSize(int requestPackageMaxSize) {
        // Sizes below 10 are raised to 10, so 4 becomes 10.
        if (requestPackageMaxSize < 10) {
            requestPackageMaxSize = 10;
        }
        this.packetSize = requestPackageMaxSize;
    }

    public int getFileLength() {
        return fileData.length;
    }
}
