/*
 * Converts between bytes and uppercase hex text and builds hexdump-style listings. Ints and shorts
 * are first split into big-endian byte arrays. Each byte then becomes two characters by indexing
 * HEX_CHARS with its high and low nibble, and hexToBytes reverses this with hexCharToInt.
 */
package com.dravivia.printer.universal.util;

public class HexUtil {

    private static final char[] HEX_CHARS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String hexDump(byte[] bytes) {
        return hexDump(bytes, 0, bytes.length);
    }

    // 每行16字节：偏移地址、十六进制值，以及可打印字符（其余显示为"."）
    public static String hexDump(byte[] bytes, int offset, int length) {
        // Each row starts with 0x and the absolute index of its first byte as eight hex digits,
        // then one " XX" per byte; after 16 bytes a printable-character column closes the row.
        StringBuilder out = new StringBuilder();
        int i = offset;
        int j = 0;
        byte[] str = new byte[16];
        out.append("\n0x");
        out.append(intToHex(i));
        while(i < offset + length) {
            if(j == 16) {
                out.append(" ");

                for(int si = 0; si < 16; ++si) {
                    // Only bytes 33 to 125 print as themselves; space, control bytes, 126 and
                    // negative values show as '.'.
                    if(str[si] > 32 && str[si] < 126) {
                        out.append(new String(str, si, 1));
                    } else {
                        out.append(".");
                    }
                }

                out.append("\n0x");
                out.append(intToHex(i));
                j = 0;
            }

            byte b = bytes[i];
            out.append(" ");
            // b is sign-extended to int, but the mask keeps the high nibble: 0xAB is 0xFFFFFFAB,
            // >>> 4 ends in A, & 15 gives 10, so 'A'.
            out.append(HEX_CHARS[b >>> 4 & 15]);
            out.append(HEX_CHARS[b & 15]);
            str[j] = b;
            ++i;
            ++j;
        }

        if(j != 16) {
            // Pads the 16-j missing three-character cells plus the separator space so a short last
            // row's character column lines up: 10 bytes give 6*3+1 = 19 spaces.
            int spaceNum = (16 - j) * 3 + 1;

            for(int si = 0; si < spaceNum; ++si) {
                out.append(" ");
            }

            for(int si = 0; si < j; ++si) {
                if(str[si] > 32 && str[si] < 126) {
                    out.append(new String(str, si, 1));
                } else {
                    out.append(".");
                }
            }
        }

        return out.toString();
    }

    public static String byteToHex(byte b) {
        byte[] data = byteToBytes(b);
        return bytesToHex(data);
    }

    public static String bytesToHex(byte[] data) {
        return bytesToHex(data, 0, data.length);
    }

    public static String bytesToHex(byte[] data, int offset, int length) {
        char[] buf = new char[length * 2];
        int bufIndex = 0;

        for(int i = offset; i < offset + length; ++i) {
            byte b = data[i];
            buf[bufIndex++] = HEX_CHARS[b >>> 4 & 15];
            buf[bufIndex++] = HEX_CHARS[b & 15];
        }

        return new String(buf);
    }

    public static String intToHex(int i) {
        byte[] data = intToBytes(i);
        return bytesToHex(data);
    }

    public static String shortToHex(short s) {
        byte[] data = shortToBytes(s);
        return bytesToHex(data);
    }

    public static byte[] byteToBytes(byte b) {
        return new byte[]{b};
    }

    public static byte[] intToBytes(int value) {
        // Big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, so intToHex yields 12345678.
        byte[] src = new byte[4];
        src[0] = (byte)(value >> 24 & 255);
        src[1] = (byte)(value >> 16 & 255);
        src[2] = (byte)(value >> 8 & 255);
        src[3] = (byte)(value & 255);
        return src;
    }

    public static byte[] shortToBytes(short s) {
        byte[] src = new byte[2];
        src[0] = (byte)(s >> 8 & 255);
        src[1] = (byte)(s & 255);
        return src;
    }

    private static int hexCharToInt(char c) {
        int result;
        // '0'-'9' map to 0-9, and 'A'-'F' or 'a'-'f' to 10-15; any other character throws a
        // RuntimeException.
        if(c >= 48 && c <= 57) {
            result = c - 48;
        } else if(c >= 65 && c <= 70) {
            result = c - 65 + 10;
        } else {
            if(c < 97 || c > 102) {
                throw new RuntimeException("Invalid hex char \'" + c + "\'");
            }

            result = c - 97 + 10;
        }

        return result;
    }

    public static byte[] hexToBytes(String hexString) {
        int length = hexString.length();
        byte[] out = new byte[length / 2];

        // Two characters per byte, high nibble first: "1F" gives 0x1F; an odd-length string throws
        // StringIndexOutOfBoundsException on its unpaired last character.
        for(int i = 0; i < length; i += 2) {
            int high = hexCharToInt(hexString.charAt(i));
            int low = hexCharToInt(hexString.charAt(i + 1));
            int octet = high << 4 | low;
            out[i / 2] = (byte)octet;
        }

        return out;
    }
}
