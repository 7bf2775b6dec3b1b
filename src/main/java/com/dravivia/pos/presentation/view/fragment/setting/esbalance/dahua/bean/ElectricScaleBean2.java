/*
 * Converts a scale's network settings between raw bytes and readable values. parseFromBytes splits
 * a block of at least 45 bytes into fixed byte fields and decodes them into strings and ints.
 * parseHeader decodes only type, IP and MAC from a shorter header layout. toBytes frames the
 * stored byte fields into a 49-byte message, so it carries real values only after parseFromBytes
 * has filled those fields.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean;

import com.dravivia.pos.main.utils.ByteUtil;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder;

import java.nio.charset.Charset;

public class ElectricScaleBean2 {

    private final byte[] typeBytes = new byte[16];//终端类型
    private final byte[] ipBytes = new byte[4];//IP地址
    private final byte[] maskBytes = new byte[4];//子网掩码
    private final byte[] gatewayBytes = new byte[4];//网关
    private final byte[] portBytes = new byte[2];//服务器端口
    private final byte[] macBytes = new byte[6];//Mac地址
    private final byte[] clientIpBytes = new byte[4];//客户端IP地址
    private final byte[] clientPortBytes = new byte[2];//客户端端口
    private final byte[] modeBytes = new byte[1];//工作模式
    private final byte[] baudRateBytes = new byte[1];//波特率
    private final byte[] ipOptBytes = new byte[1];//IP配置选项

    /**
     * Decoded copies of the byte fields; changing them, as setIpOpt does, leaves the byte arrays
     * and therefore the toBytes output unchanged.
     */
    private String type;
    private String ip;
    private String mask;
    private String gateway;
    private String mac;
    private int serverPort;
    private int clientPort;
    private String clientIp;
    private int mode;
    private int baudRate;
    private int ipOpt;


    /**
     * 解析电子秤名称,IP,Mac
     */
    public void parseHeader(byte[] data){
        // Uses local arrays, so the byte fields and the mask, gateway, port and mode values keep
        // whatever an earlier parseFromBytes left. Here the MAC sits right after the IP at offset
        // 20, where parseFromBytes reads the mask; data needs at least 26 bytes.
        byte[] newBytes = new byte[16];
        byte[] ipBytes = new byte[4];
        byte[] macBytes = new byte[6];

        System.arraycopy(data, 0, newBytes, 0, newBytes.length);
        System.arraycopy(data, 16, ipBytes, 0, ipBytes.length);
        System.arraycopy(data, 20, macBytes, 0, macBytes.length);
        // Decoded with the platform default charset; trim also drops trailing zero bytes, since it
        // removes every character up to U+0020 at both ends.
        type = (new String(newBytes)).trim();
        mac = DaHuaCommandBuilder.bytesToHex(macBytes).toUpperCase();
        ip = ByteUtil.bytesToIpString(ipBytes);
    }

    /**
     * 从byte数组解析
     * @param data 字节数组
     */
    public void parseFromBytes(byte[] data){
        // Offsets run contiguously from 0 to 44, 45 bytes in all; shorter data makes
        // System.arraycopy throw before any string or int field is set.
        System.arraycopy(data, 0, typeBytes, 0, typeBytes.length);
        System.arraycopy(data, 16, ipBytes, 0, ipBytes.length);
        System.arraycopy(data, 20, maskBytes, 0, maskBytes.length);
        System.arraycopy(data, 24, gatewayBytes, 0, gatewayBytes.length);
        System.arraycopy(data, 28, portBytes, 0, portBytes.length);
        System.arraycopy(data, 30, macBytes, 0, macBytes.length);
        System.arraycopy(data, 36, clientIpBytes, 0, clientIpBytes.length);
        System.arraycopy(data, 40, clientPortBytes, 0, clientPortBytes.length);
        System.arraycopy(data, 42, modeBytes, 0, modeBytes.length);
        System.arraycopy(data, 43, baudRateBytes, 0, baudRateBytes.length);
        System.arraycopy(data, 44, ipOptBytes, 0, ipOptBytes.length);

        type = (new String(typeBytes)).trim();
        mac = DaHuaCommandBuilder.bytesToHex(macBytes).toUpperCase();
        ip = ByteUtil.bytesToIpString(ipBytes);
        mask = ByteUtil.bytesToIpString(maskBytes);
        gateway = ByteUtil.bytesToIpString(gatewayBytes);
        // Both ports are two bytes, read little-endian through readShort.
        serverPort = readShort(portBytes);
        clientPort = readShort(clientPortBytes);
        clientIp = ByteUtil.bytesToIpString(clientIpBytes);
        // Masking with 0xFF reads each single byte as 0 to 255 instead of Java's signed -128 to
        // 127.
        mode = modeBytes[0] & 0xFF;
        baudRate = baudRateBytes[0] & 0xFF;
        ipOpt = ipOptBytes[0] & 0xFF;


        // These calls only feed ByteUtil.bytesToHexPrint; their results are not kept.
        ByteUtil.bytesToHexPrint(type.getBytes(Charset.forName("UTF-8")));
        ByteUtil.bytesToHexPrint(ByteUtil.intToBytes(serverPort, 2));
        ByteUtil.bytesToHexPrint(ByteUtil.intToBytes(ipOpt, 1));


    }

    /**
     * Example: bytes {0x90, 0x1F} give (0x1F << 8) + 0x90 = 8080; the result always lies between 0
     * and 65535.
     */
    int readShort(byte[] data) {
        //小端序
        return ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
    }

    /**
     * 发送给电子秤的byte[]
     */
    public byte[] toBytes() {
        // Forces the IP option byte to 1 on every call, overwriting the value parseFromBytes
        // copied in, and the change stays in ipOptBytes afterwards.
        ipOptBytes[0] = 1;

        // Frame layout: one fixed lead byte at 0, the 45 field bytes shifted one place to offsets
        // 1 to 45, two fixed bytes at 46 and 47, and a zero at 48.
        byte[] bytes = new byte[49];
        bytes[0] = ByteUtil.hexStringToBytes("59")[0];
        bytes[bytes.length - 3] = ByteUtil.hexStringToBytes("50")[0];
        bytes[bytes.length - 2] = ByteUtil.hexStringToBytes("50")[0];
        bytes[bytes.length - 1] = 0;

        byte[] source;
        int startPos;
        source = typeBytes;
        startPos = 1;
        // Each start position is the parseFromBytes offset plus one, so resizing or moving a field
        // here must be matched there.
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = ipBytes;
        startPos = 17;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = maskBytes;
        startPos = 21;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = gatewayBytes;
        startPos = 25;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = portBytes;
        startPos = 29;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = macBytes;
        startPos = 31;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = clientIpBytes;
        startPos = 37;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = clientPortBytes;
        startPos = 41;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = modeBytes;
        startPos = 43;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = baudRateBytes;
        startPos = 44;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        source = ipOptBytes;
        startPos = 45;
        System.arraycopy(source, 0, bytes, startPos, source.length);

        return bytes;
    }


    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getMac() {
        return mac;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getClientPort() {
        return clientPort;
    }

    public String getClientIp() {
        return clientIp;
    }

    public int getMode() {
        return mode;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getIpOpt() {
        return ipOpt;
    }

    public void setIpOpt(int ipOpt) {
        this.ipOpt = ipOpt;
    }

    @Override
    public String toString() {
        return "ElectricScaleBean{" +
                "type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", mac='" + mac + '\'' +
                ", serverPort=" + serverPort +
                ", clientPort=" + clientPort +
                ", clientIp='" + clientIp + '\'' +
                ", mode=" + mode +
                ", baudRate=" + baudRate +
                ", ipOpt=" + ipOpt +
                '}';
    }
}
