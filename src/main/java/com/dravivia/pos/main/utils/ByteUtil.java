/*
 * Converts byte arrays to and from text forms: spaced hex, plain hex, dotted decimal and
 * colon-separated hex. It also packs an int into a little-endian byte array. The helpers are
 * independent statics with no shared state, and a demo method sorts two weighed-goods items by
 * their own ordering.
 */
package com.dravivia.pos.main.utils;

import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ByteUtil {
    /**
     * Renders each byte as two upper-case hex digits separated by single spaces, e.g. {0x0A,
     * (byte) 0xFF} gives "0A FF"; the final trim drops the trailing space, and an empty array
     * gives "".
     */
    public static String bytesToHexString(byte[] src) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < src.length; n++) {
            stmp = Integer.toHexString(src[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Reads the string as back-to-back pairs of hex digits with no separators, e.g. "0AFF" gives
     * {0x0A, (byte) 0xFF}; an odd length makes the last charAt go past the end and throw.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static String bytesToIpString(byte[] bip) {
        StringBuilder sb = new StringBuilder();
        for (byte abip : bip) {
            sb.append(abip & 0xFF);
            sb.append(".");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Produces lower-case, zero-padded hex pairs joined by colons, e.g. {0x00, (byte) 0xAB} gives
     * "00:ab"; the trailing-colon removal needs a non-empty array.
     */
    public static String bytesToColonHex(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            int num = mac[i];
            if (num < 0) {
                num += 256;
            }
            if (num < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(num));
            sb.append(":");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Like the colon form but with no separators, and it also prints the result to standard
     * output.
     */
    public static String bytesToHexPrint(byte[] buf) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < buf.length; i++) {
            int num = buf[i];
            if (num < 0) {
                num += 256;
            }
            if (num < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(num));
        }

        System.out.println(sb.toString());
        return sb.toString();
    }


    /**
     * 转换int为字节数组
     *
     * @param param       要转换的数据
     * @param byteCounter 字节数组长度/几个字节
     * @return 字节数组
     */
    public static byte[] intToBytes(int param, int byteCounter) {
        // Byte i takes bits 8*i to 8*i+7, so the lowest byte comes first: intToBytes(0x1234, 2)
        // gives {0x34, 0x12}.
        byte[] bs = new byte[byteCounter];

        for (int i = 0; i < byteCounter; i++) {
            bs[i] = (byte) (param >> i * 8);
        }

        return bs;
    }


    public static void sortBarcodeDemo(String[] args) {
        List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> list
                = new ArrayList<>();
        QueryWeightGoodsModel.QueryWeightGoodsItemModel p1
                = new QueryWeightGoodsModel.QueryWeightGoodsItemModel();
        p1.setBarcode("78");
        list.add(p1);
        QueryWeightGoodsModel.QueryWeightGoodsItemModel p2
                = new QueryWeightGoodsModel.QueryWeightGoodsItemModel();
        p2.setBarcode("43");
        list.add(p2);

        for (QueryWeightGoodsModel.QueryWeightGoodsItemModel G : list) {
            System.out.println("begin" + G.getBarcode());
        }

        // The resulting order comes from the item class's compareTo, since Collections.sort uses
        // its natural ordering.
        Collections.sort(list);

        for (QueryWeightGoodsModel.QueryWeightGoodsItemModel G : list) {
            System.out.println("end" + G.getBarcode());
        }
    }
}
