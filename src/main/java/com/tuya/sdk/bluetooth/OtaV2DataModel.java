/*
 * Holds a firmware image and turns it into OTA frames. The constructor computes the MD5 and a
 * 4-byte vendor version, which buildHeaderPackage puts into the header frame. getNextPackage cuts
 * blockSize-byte chunks starting at offset and wraps each in a frame with a sequence number,
 * length and checksum, advancing offset and packageIndex. getResumeOffset compares a
 * device-reported prefix CRC32 to choose the resume point, which setOffsetIndex applies while
 * restarting the sequence at 0.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.smart.android.common.utils.L;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtaV2DataModel {

    public static final String TAG = "tyble_OtaV2DataModel";

    public OtaV2DataModel(int packageType, String vendorVersion, byte[] fileData) {
        this.packageType = packageType;
        this.packageIndex = 0;
        this.firmwareData = fileData;

        try {
            // 2) md5
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Any failure here is only printed; a null fileData, for example, leaves firmwareMd5
            // null and versionBytes all zero.
            firmwareMd5 = messageDigest.digest(firmwareData);
            // 1) 厂商版本
            String[] versionSegments = vendorVersion.split("\\.");
            // Field initializers run before this body, so versionBytes already exists despite
            // being declared further down.
            Arrays.fill(versionBytes, (byte) 0);
            int v_length = versionSegments.length;
            // Segments fill from the right: "1.2.3" gives {0,1,2,3}. Values above 255 wrap when
            // cast to byte, and a fifth segment indexes -1 and throws into the catch.
            for (int i = 0; i < v_length; i++) {
                int VersionV = Integer.parseInt(versionSegments[v_length - 1 - i]);
                versionBytes[3 - i] = (byte) VersionV;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Header layout in order: type byte, soft_version as UTF-8, 4 version bytes, 16-byte MD5,
     * encoded file length, encoded CRC32 of the whole image.
     */
    public byte[] buildHeaderPackage(String soft_version) {
        if (firmwareData == null) {
            return new byte[0];
        }

        List<byte[]> packetItems = new ArrayList<>();
        // 1）数据包类型
        packetItems.add(new byte[]{(byte) packageType});
        // 2）蓝牙版本
        packetItems.add(HexUtils.toBytes(soft_version));

        // 3) 厂商版本 4个字节
        packetItems.add(versionBytes);

        // 4) md5 16个字节
        packetItems.add(firmwareMd5);

        // 5) 文件总长度
        byte[] lengthBytes = IntegerBytesEncoder.encodeInt(firmwareData.length);
        packetItems.add(lengthBytes);

        // 6) 新固件的crc32值
        byte[] crc32 = IntegerBytesEncoder.encodeInt(Crc32Util.crc32(firmwareData));
        packetItems.add(crc32);

        return ByteCipher.concat(packetItems);
    }


    /**
     * 包序号
     */
    public int packageIndex;

    public int packageType;

    // 2) 净负载最大字节数（默认 10）
    public int blockSize = 10;

    // 4) firmware 原始字节数组
    public byte[] firmwareData;

    /** ===============================
     *  文件读取游标
     * =============================== */
    public int offset = 0;


    // 3) 版本信息
    public byte[] versionBytes = new byte[]{0, 0, 0, 0};

    // 5) md5 16位
    public byte[] firmwareMd5;

    public int getPackageIndex() {
        return packageIndex;
    }

    /**
     * 读取下一包（返回完整可发送的 byte[] 帧）
     * 若已到达文件末尾，返回 null
     */
    public byte[] getNextPackage() {
        // null signals the end of the image; callers stop sending when they get it.
        if (this.offset >= firmwareData.length) {
            L.d(TAG, "getRequestPackage:  send Over");
            return null;
        }
        L.i(TAG, "getRequestPackage: " +
                "index = " + packageIndex +
                ", offset = " + offset +
                ", length = " + firmwareData.length +
                ", percent = " + (((float) offset * 1.0f) / firmwareData.length));

        // offset 读取偏移量,firmware原始完整字节数组

        // 1）负载数据
        int readLen = this.blockSize;
        byte[] payload = PacketBuilder.slice(this.firmwareData, this.offset, readLen);

        // 2）offset
        int realSize = payload.length;
        // offset moves by the actual payload length, so a slice shorter than blockSize at the end
        // of the file still lands exactly on the file length.
        this.offset += realSize;

        // 3）序列号 + 长度 + 校验和
        byte[] indexBytes = IntegerBytesEncoder.encodeShort(this.packageIndex);
        byte[] payloadLenBytes = IntegerBytesEncoder.encodeShort(payload.length);
        byte[] xorCheck = ChecksumUtil.checksum(payload);

        // 4）推进序列号
        this.packageIndex = this.packageIndex + 1;

        // 5) 组合出最终数据帧内容
        List<byte[]> frameItems = new ArrayList<>();
        // 1）数据可协议类型
        frameItems.add(new byte[]{(byte) packageType});
        // 2）序列号
        frameItems.add(indexBytes);
        // 3）负载长度
        frameItems.add(payloadLenBytes);
        // 4）负载数据的校验值
        frameItems.add(xorCheck);
        // 5）负载数据
        frameItems.add(payload);
        return ByteCipher.concat(frameItems);

    }


    public int getPackageType() {
        return packageType;
    }

    /**
     * 设置读取偏移并重置序列号
     */
    public void setOffsetIndex(int offsetIndex) {
        L.d(TAG, "setOffsetIndex() called with: offsetIndex = [" + offsetIndex + "]");
        // Resetting the sequence to 0 on every seek means frame numbers count from the resume
        // point, not from the file start.
        this.offset = offsetIndex;
        this.packageIndex = 0;
    }

    /**
     * 获取文件断点续传偏移量
     */
    public int getResumeOffset(OTAFileRep otaInfoRep) {
        int resumeOffset = 0; // 0 means start from the beginning

        try {
            // Checks that the first alreadyLength bytes the device holds match this image; a CRC
            // mismatch or any exception leaves the result at 0, a full restart.
            byte[] prefixData = PacketBuilder.slice(firmwareData, 0, otaInfoRep.alreadyLength);
            long crc32 = Crc32Util.crc32(prefixData);

            // 检查 crc32 值是否匹配，如果匹配则说明前 alreadyLength 个字节没有发生变化，可以继续断点传输
            if (crc32 == otaInfoRep.alreadyCRC32) {
                resumeOffset = otaInfoRep.alreadyLength;
            } else {
                L.e(TAG, "getFileAccessIndex:  crc32 is not equal \uff0cstart from 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resumeOffset;
    }

    /**
     * 获取进度
     */
    public int getPercent() {
        // Reports 0 until a frame has been built since the last seek, even if offset is already
        // past 0; after that, offset 512 of 1024 gives 50.
        if (this.packageIndex == 0) {
            return 0;
        }
        return (int) (((((float) this.offset * 1.0f) / this.firmwareData.length) * 100f));
    }

    /**
     * 获取文件总大小
     */
    public int getFirmwareLength() {
        return firmwareData.length;
    }


    /**
     * 设置最大负载包大小
     */
    public void setBlockSize(int firmwareEachPackageSize) {
        // Enforces a floor of 10 bytes: 4 becomes 10, and 180 stays 180.
        this.blockSize = firmwareEachPackageSize < 10 ? 10 : firmwareEachPackageSize;
    }
}
