/*
 * Converts 1-bit BMP images into printer-ready byte layouts, and converts BMP files of 3-byte
 * pixels into 1-bit BMP files. Each reader parses the 14-byte file header, which must start with
 * "BM", and the 40-byte info header for the little-endian width, height and bit count. It then
 * reads the 8-byte two-colour palette and the pixel rows, which BMP stores bottom row first with
 * each row padded to a 4-byte boundary. The row readers put an eight-byte command header in front
 * and return the rows top-down, as spaced hex text or as bytes. The column readers,
 * bmpFileToRaster and convertBmpBytes, rebuild the image as vertical 8-pixel bytes with a 4-byte
 * size trailer, and buildImageBundle and mergeImageStreams move that trailer to the front of each
 * image and pack the images after a three-byte count header. Failures yield an empty string, null
 * or false, sometimes after printing a message or stack trace.
 */
package com.garnovex.bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods and no fields, so calls share nothing and can run in any order.
 */
public final class BmpConverter {

    /**
     * Returns the eight header entries and then the pixel bytes, top row first, each as two hex
     * digits joined by single spaces. Returns "" on a non-BM file, a bit count other than 1, a
     * negative size, a pixel area larger than the bytes left, or any exception.
     */
    public static String bmpFileToHexString(String filePath) {
        FileInputStream fin = null;
        byte[] fBuf = new byte[14];
        byte[] iBuf = new byte[40];
        int iWidth = 0, iHeight = 0, fI = 0;
        int bitCount = 0;
        byte cByte = 0;
        int reserve = 14, head = 40, l = 8;

        try {
            fin = new FileInputStream(filePath);
            fin.read(fBuf, 0, reserve);
            // The first two file-header bytes must be the ASCII signature BM.
            byte[] sub = new byte[]{fBuf[0], fBuf[1]};
            String str = new String(sub);
            if (!"BM".equals(str)) {
                System.out.println("Image format is not correct...");
                return "";
            }

            fin.read(iBuf, 0, head);
            // Width is the little-endian int at offset 4 of the info header, height the one at
            // offset 8, and the bit count is the 16-bit value at offset 14.
            iWidth = (iBuf[7] & 0xff) << 24 | (iBuf[6] & 0xff) << 16
                    | (iBuf[5] & 0xff) << 8 | iBuf[4] & 0xff;
            iHeight = (iBuf[11] & 0xff) << 24 | (iBuf[10] & 0xff) << 16
                    | (iBuf[9] & 0xff) << 8 | iBuf[8] & 0xff;
            bitCount = (iBuf[15] & 0xff) << 8 | iBuf[14] & 0xff;

            if (bitCount != 1) {
                System.out.println("Resource is not monochromatic image...");
                return "";
            }

            // Palette: 4 bytes per color; a zero first byte means the pixel bits are inverted
            double pow = StrictMath.pow(2, 1 * bitCount);
            // Two colours times 4 bytes gives 8 palette bytes; the pixel data is taken to follow
            // the palette directly.
            int pad = (int) pow * 4;
            byte[] padding = new byte[pad];
            fin.read(padding, 0, pad);
            // fI is 1 when the first palette entry's first byte is nonzero, and then the pixel
            // bytes are kept as read.
            fI = padding[0] != 0 ? 1 : 0;

            int bit = iWidth * bitCount;
            // iLW is the row stride in bytes, rounded up to a multiple of 4: width 100 gives (100
            // + 31) & ~31 = 128 bits, so 16 bytes.
            int iLW = ((bit + 31) & ~31) >> 3;
            // lBW is the bit index just before the first pixel of the last partial byte: width 100
            // gives 100 / 8 * 8 - 1 = 95.
            int lBW = iWidth * bitCount / 8 * 8 - 1;
            // align is the stride in bits, so X * 8 % align below is the bit offset of byte X
            // within its row.
            int align = iLW << 3;

            // Rejects negative sizes and a pixel area larger than the unread bytes; the product is
            // widened to long so it cannot overflow int.
            if (iLW < 0 || iHeight < 0 || (long) iLW * iHeight > fin.available())
                return "";

            // Eight header slots, then one slot per stride byte; val has the same length so it can
            // hold the reordered copy.
            String[] bHex = new String[iLW * iHeight + l];

            String[] val = new String[bHex.length];

            // waste counts the bits after the last pixel in its byte: width 100 leaves 100 % 8 = 4
            // pixels, so 4; a width that is a multiple of 8 gives 8.
            int waste = 8 - iWidth % 8;
            // Four fixed command bytes, then the stride and the height, each split into a low and
            // a high part.
            bHex[0] = "1d";
            bHex[1] = "76";
            bHex[2] = "30";
            bHex[3] = "0";
            bHex[4] = Integer.toHexString(iLW);
            bHex[5] = Integer.toHexString(iLW >> 8);
            bHex[6] = Integer.toHexString(iHeight % 256);
            bHex[7] = Integer.toHexString(iHeight >> 8);

            byte[] bBuf = new byte[bHex.length];
            int len = bBuf.length - l;
            fin.read(bBuf, 0, len);

            // Temporary variable
            int X = 0;
            for (int i = l; i < bHex.length; i++) {
                X = i - l;
                cByte = bBuf[X];
                // For fI == 0, bytes at or past bit lBW of a row are pushed toward ones before the
                // inversion. With width 100, byte 12 starts at bit 96, and 96 - 95 = 1 < 8, so the
                // values of its low 4 bits are added. Bytes 13 to 15 start at bit 104 or later and
                // become 0xFF.
                if (fI == 0) {
                    int mock = X * 8 % align;
                    if (mock >= lBW) {
                        if (mock - lBW < 8) {
                            byte k = cByte;
                            for (int j = 0; j < waste; j++) {
                                k += (1 << j);
                                k &= 0xFF; // int to byte , its range must be between 0-255
                            }
                            cByte = k;
                        } else {
                            cByte = (byte) 0xFF;
                        }
                    }
                    // The inversion applies to every byte of the row, not only to the padding.
                    cByte = (byte) (~cByte & 0xFF);
                }
                // Masking with 0xFF keeps toHexString to one or two digits; a negative byte would
                // otherwise give eight digits, such as ffffff80.
                bHex[i] = Integer.toHexString(cByte & 0xFF);
            }

            // Put data according rules
            int p;

            // The header entries keep their positions.
            for (p = 0; p < l; p++) {
                val[p] = bHex[p];
            }

            // BMP stores the bottom row first, so rows are copied from last to first, each in its
            // own byte order: with two rows, val gets row 1 and then row 0 after the header.
            for (int i = iHeight - 1; i >= 0; i--) {
                for (int j = 0; j < iLW; j++) {
                    val[p] = bHex[i * iLW + j + l];
                    p++;
                }
            }

            String res = joinHexRows(val);
            return res;
        } catch (Exception e) {
            // Any exception, such as a missing file, is printed and falls through to the final
            // return "".
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Does the same parsing, padding fix-up and row flip as bmpFileToHexString, but returns raw
     * bytes, and null wherever that method returns "".
     */
    public static byte[] bmpFileToBytes(String filePath) {
        FileInputStream fin = null;
        byte[] fBuf = new byte[14];
        byte[] iBuf = new byte[40];
        int iWidth = 0, iHeight = 0, fI = 0;
        int bitCount = 0;
        byte cByte = 0;
        int reserve = 14, head = 40, l = 8;

        try {
            fin = new FileInputStream(filePath);

            fin.read(fBuf, 0, reserve);
            byte[] sub = new byte[]{fBuf[0], fBuf[1]};
            String str = new String(sub);
            if (!"BM".equals(str)) {
                System.out.println("Image format is not correct...");
                return null;
            }

            fin.read(iBuf, 0, head);
            iWidth = (iBuf[7] & 0xff) << 24 | (iBuf[6] & 0xff) << 16
                    | (iBuf[5] & 0xff) << 8 | iBuf[4] & 0xff;
            iHeight = (iBuf[11] & 0xff) << 24 | (iBuf[10] & 0xff) << 16
                    | (iBuf[9] & 0xff) << 8 | iBuf[8] & 0xff;
            bitCount = (iBuf[15] & 0xff) << 8 | iBuf[14] & 0xff;

            if (bitCount != 1) {
                System.out.println("Resource is not monochromatic image...");
                return null;
            }

            // Palette: 4 bytes per color; a zero first byte means the pixel bits are inverted
            double pow = StrictMath.pow(2, 1 * bitCount);
            int pad = (int) pow * 4;
            byte[] padding = new byte[pad];
            fin.read(padding, 0, pad);
            fI = padding[0] != 0 ? 1 : 0;

            int bit = iWidth * bitCount;
            int iLW = ((bit + 31) & ~31) >> 3;
            int lBW = iWidth * bitCount / 8 * 8 - 1;
            int align = iLW << 3;

            if (iLW < 0 || iHeight < 0 || (long) iLW * iHeight > fin.available())
                return null;

            String[] bHex = new String[iLW * iHeight + l];

            String[] val = new String[bHex.length];

            int waste = 8 - iWidth % 8;
            bHex[0] = "1d";
            bHex[1] = "76";
            bHex[2] = "30";
            bHex[3] = "0";
            bHex[4] = Integer.toHexString(iLW);
            bHex[5] = Integer.toHexString(iLW >> 8);
            bHex[6] = Integer.toHexString(iHeight % 256);
            bHex[7] = Integer.toHexString(iHeight >> 8);

            byte[] bBuf = new byte[bHex.length];
            int len = bBuf.length - l;

            // Read the remaining data and fill in bBuf
            fin.read(bBuf, 0, len);

            // Temporary variable
            int X = 0;
            for (int i = l; i < bHex.length; i++) {
                X = i - l;
                cByte = bBuf[X];
                if (fI == 0) {
                    int mock = X * 8 % align;
                    if (mock >= lBW) {
                        if (mock - lBW < 8) {
                            byte k = cByte;
                            for (int j = 0; j < waste; j++) {
                                k += (1 << j);
                                k &= 0xFF; // int to byte , its range must be between 0-255
                            }
                            cByte = k;
                        } else {
                            cByte = (byte) 0xFF;
                        }
                    }
                    cByte = (byte) (~cByte & 0xFF);
                }
                bHex[i] = Integer.toHexString(cByte & 0xFF);
            }


            // Put data according rules
            int p;

            for (p = 0; p < l; p++) { // Put command
                val[p] = bHex[p];
            }

            for (int i = iHeight - 1; i >= 0; i--) {
                for (int j = 0; j < iLW; j++) {
                    val[p] = bHex[i * iLW + j + l];
                    p++;
                }
            }

            byte[] data = new byte[val.length];
            for (int i = 0; i < data.length; i++) {
                // Parsing each hex string gives the byte value back; the cast keeps the low eight
                // bits, so a stride of 256, stored as "100", becomes 0 in the low-byte slot.
                int value = Integer.valueOf(val[i], 16);
                data[i] = (byte) value;
            }

            return data;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Reads a 1-bit BMP file and returns its pixels as vertical bytes. Each pixel column gets
     * ceil(height / 8) bytes, each holding 8 rows with the top row in the most significant bit,
     * and four bytes follow giving iLW and the band count, low byte first. Returns null on a bad
     * signature or bit count, more than 65536 pixel bytes, or an exception.
     */
    private static byte[] bmpFileToRaster(String filePath) {
        FileInputStream fin = null;
        byte[] fBuf = new byte[14];
        byte[] iBuf = new byte[40];
        int iWidth = 0, iHeight = 0, fI = 0;
        int bitCount = 0;
        byte cByte = 0;
        int reserve = 14, head = 40, l = 8;

        try {
            fin = new FileInputStream(filePath);
            fin.read(fBuf, 0, reserve);
            byte[] sub = new byte[]{fBuf[0], fBuf[1]};
            String str = new String(sub);
            if (!"BM".equals(str)) {
                System.out.println("Image format is not correct...");
                return null;
            }

            fin.read(iBuf, 0, head);

            iWidth = (iBuf[7] & 0xff) << 24 | (iBuf[6] & 0xff) << 16
                    | (iBuf[5] & 0xff) << 8 | iBuf[4] & 0xff;
            iHeight = (iBuf[11] & 0xff) << 24 | (iBuf[10] & 0xff) << 16
                    | (iBuf[9] & 0xff) << 8 | iBuf[8] & 0xff;
            bitCount = (iBuf[15] & 0xff) << 8 | iBuf[14] & 0xff;

            if (bitCount != 1) {
                System.out.println("Resource is not monochromatic image...");
                return null;
            }

            // Palette: 4 bytes per color; a zero first byte means the pixel bits are inverted
            double pow = StrictMath.pow(2, 1 * bitCount);
            int pad = (int) pow * 4;
            byte[] padding = new byte[pad];
            fin.read(padding, 0, pad);
            fI = padding[0] != 0 ? 1 : 0;

            int bit = iWidth * bitCount;
            int iLW = ((bit + 31) & ~31) >> 3;
            int lBW = iWidth * bitCount / 8 * 8 - 1;
            int align = iLW << 3;

            // Caps the pixel area at 65536 bytes; unlike the row readers, it does not compare the
            // area with the bytes left in the file.
            if (iLW < 0 || iHeight < 0 || (long) iLW * iHeight + l > 65536 + 8)
                return null;

            String[] bHex = new String[iLW * iHeight + l];
            int waste = 8 - iWidth % 8;
            bHex[0] = "";
            bHex[1] = "76";
            bHex[2] = "30";
            bHex[3] = "0";
            bHex[4] = Integer.toHexString(iLW);
            bHex[5] = Integer.toHexString(iLW >> 8);
            bHex[6] = Integer.toHexString(iHeight % 256);
            bHex[7] = Integer.toHexString(iHeight >> 8);

            // bBuf holds only the pixel bytes and is reused below for the reordered rows.
            byte[] bBuf = new byte[bHex.length - l];
            int len = bBuf.length;

            // Read the remaining data and fill in bBuf
            fin.read(bBuf, 0, len);

            // H steps down by 2 from iLW, so each row is written reversed into bHex: with iLW 4,
            // bytes 0 to 3 of a row land at offsets 3, 2, 1, 0. When H reaches -iLW the row is
            // done and H resets.
            int H = iLW;
            for (int i = 8; i < bHex.length; i++) {
                int X = i - 8;
                cByte = bBuf[X];
                if (fI == 0) {
                    int mock = X * 8 % align;
                    if (mock >= lBW) {
                        if (mock - lBW < 8) {
                            byte k = cByte;
                            for (int j = 0; j < waste; j++) {
                                k += (1 << j);
                                k &= 0xFF; // int to byte , its range must be between 0-255
                            }
                            cByte = k;
                        } else {
                            cByte = (byte) 0xFF;
                        }
                    }
                    cByte = (byte) (~cByte & 0xFF);
                }
                bHex[i + H - 1] = Integer.toHexString(cByte & 0xFF);
                H = H - 2;
                if (H == -iLW)
                    H = iLW;
            }


            // Put data according rules
            for (int i = 8; i < bHex.length; i++) {
                // Reading bHex from its end reverses the whole array, which flips the row order
                // and undoes the per-row reversal, so bBuf gets the top row first with each row in
                // its own byte order. Indices run from bHex.length - 1 down to 8, so the header
                // slots are never parsed.
                bBuf[i - 8] = (byte) Integer.valueOf(bHex[bHex.length - 1 + 8 - i], 16).intValue();
            }

            // sI equals iLW. fullJ counts complete 8-row bands and restH counts the rows left
            // over: height 20 gives 2 full bands, 4 rows left, and sJ 3.
            int sI = iLW * 8 >> 3;
            int fullJ = iHeight >> 3;
            char restH = (char) (iHeight % 8);
            int sJ = fullJ;
            if (restH != 0)
                sJ += 1;
            // Bit masks from the most significant bit down; index x picks a pixel column within a
            // source byte and index y a row within a band.
            char[] numBox = {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
            // One byte per band for each of the sI * 8 pixel columns, plus the 4-byte trailer.
            int buLen = sJ * sI * 8 + 4;
            byte[] bB = new byte[buLen];

            for (int i = 0; i < bB.length; i++)
                bB[i] = (byte) 255;

            // For pixel column i * 8 + x and band j, bit x of each of the band's 8 rows is
            // gathered into one byte, with row y at mask numBox[y]. The byte goes to bB[(i * 8 +
            // x) * sJ + j], so each column's bands sit next to each other.
            for (int i = 0; i < sI; i++) {
                int j = 0;
                for (; j < fullJ; j++) {
                    for (int x = 0; x < 8; x++) {
                        int A = 0;
                        for (int y = 0; y < 8; y++) {
                            if ((bBuf[(j * 8 + y) * sI + i] & numBox[x]) != 0)
                                A += numBox[y];
                        }
                        bB[(x + i * 8) * sJ + j] = (byte) A;
                    }
                }

                // j equals fullJ here; the partial band gathers only restH rows and leaves its
                // lower bits 0.
                if (restH != 0) {
                    for (int x = 0; x < 8; x++) {
                        int A = 0;
                        for (int y = 0; y < restH; y++) {
                            if ((bBuf[(j * 8 + y) * sI + i] & numBox[x]) != 0)
                                A += numBox[y];
                        }
                        bB[(x + i * 8) * sJ + j] = (byte) A;
                    }
                }
            }

            // The trailer holds the column count in 8-pixel units (iLW) and the band count sJ,
            // each low byte first.
            int bitS = bB.length - 4;
            bB[bitS++] = (byte) iLW;
            bB[bitS++] = (byte) (iLW >> 8);
            bB[bitS++] = (byte) sJ;
            bB[bitS] = (byte) (sJ >> 8);

            return bB;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Loads imageQty 1-bit BMP files named in a ';'-separated list and packs them after a
     * three-byte header that ends in the count. Returns null on a bad argument, a failed image,
     * fewer usable paths than imageQty, or more than 196608 bytes. A null imageStr throws
     * NullPointerException before the try.
     */
    public static byte[] buildImageBundle(int imageQty, String imageStr) {
        if (imageQty <= 0 || imageStr.length() <= 0)
            return null;

        try {
            // A scratch buffer of 196608 bytes plus 1024 of slack; writing past it throws, and the
            // catch turns that into null.
            byte[] data1 = new byte[24 * 8192 + 1024];
            int l = 0;
            int w = 0;
            int q = imageQty;
            String bProcS = imageStr;

            // Every path must end with ';'
            if (!bProcS.substring(bProcS.length() - 1).equals(";"))
                bProcS += ";";

            data1[l++] = (byte) 0x1C;
            data1[l++] = (byte) 0x71;
            // The count is cast to byte, so only its low 8 bits are kept.
            data1[l++] = (byte) q;

            for (int i = 0; i < q; i++) {
                int pos = bProcS.indexOf(";", 0);
                // pos > 0 takes a non-empty path and drops it along with its ';': "a.bmp;b.bmp;"
                // yields a.bmp and leaves "b.bmp;". An empty segment or a missing ';' skips the
                // image without advancing, so w stays below q and null is returned.
                if (pos > 0) {
                    String filePath = bProcS.substring(0, pos);
                    bProcS = bProcS.substring(pos + 1);
                    byte[] temp = bmpFileToRaster(filePath);
                    if (temp == null)
                        return null;

                    int leng = temp.length;
                    // The raster's 4-byte size trailer is copied ahead of its pixel bytes.
                    for (int j = 4; j > 0; j--) {
                        data1[l] = temp[leng - j];
                        l++;
                    }

                    for (int j = 0; j < leng - 4; j++) {
                        data1[l] = temp[j];
                        l++;
                    }
                    // w counts the images actually added and is compared with q below.
                    w++;
                }
            }

            if (l > 24 * 8192)
                return null;

            // Copies out only the l bytes written.
            if (w == q) {
                byte[] data = new byte[l];
                for (int i = 0; i < l; i++) {
                    data[i] = data1[i];
                }

                return data;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Does the same as bmpFileToRaster for a BMP already in memory. An array too short for the
     * headers, palette or pixel area makes arraycopy throw, which yields null.
     */
    private static byte[] convertBmpBytes(byte[] bmpBytes) {
        byte[] fBuf = new byte[14];
        byte[] iBuf = new byte[40];
        int iWidth = 0, iHeight = 0;
        int bitCount = 0;
        byte cByte = 0;
        int reserve = 14, head = 40, l = 8;
        int startIndex = 0;

        try {
            System.arraycopy(bmpBytes, startIndex, fBuf, 0, reserve);
            startIndex += reserve;
            byte[] sub = new byte[]{fBuf[0], fBuf[1]};
            String str = new String(sub);
            if (!"BM".equals(str)) {
                System.out.println("Image format is not correct...");
                return null;
            }

            System.arraycopy(bmpBytes, startIndex, iBuf, 0, head);
            startIndex += head;
            iWidth = (iBuf[7] & 0xff) << 24 | (iBuf[6] & 0xff) << 16
                    | (iBuf[5] & 0xff) << 8 | iBuf[4] & 0xff;
            iHeight = (iBuf[11] & 0xff) << 24 | (iBuf[10] & 0xff) << 16
                    | (iBuf[9] & 0xff) << 8 | iBuf[8] & 0xff;
            bitCount = (iBuf[15] & 0xff) << 8 | iBuf[14] & 0xff;

            if (bitCount != 1) {
                System.out.println("Resource is not monochromatic image...");
                return null;
            }

            // Palette: 4 bytes per color; a zero first byte means the pixel bits are inverted
            double pow = StrictMath.pow(2, 1 * bitCount);
            int pad = (int) pow * 4;
            byte padding[] = new byte[pad];
            System.arraycopy(bmpBytes, startIndex, padding, 0, pad);
            startIndex += pad;
            int v = padding[0];
            // flag plays the role of fI: false selects the padding fix-up and the inversion.
            boolean flag = v != 0;

            int bit = iWidth * bitCount;
            int iLW = ((bit + 31) & ~31) >> 3;
            int lBW = iWidth * bitCount / 8 * 8 - 1;
            int align = iLW << 3;

            if (iLW < 0 || iHeight < 0 || (long) iLW * iHeight + l > 65536 + 8)
                return null;

            String[] bHex = new String[iLW * iHeight + l];
            int waste = 8 - iWidth % 8;
            bHex[0] = "";
            bHex[1] = "76";
            bHex[2] = "30";
            bHex[3] = "0";
            bHex[4] = Integer.toHexString(iLW);
            bHex[5] = Integer.toHexString(iLW >> 8);
            bHex[6] = Integer.toHexString(iHeight % 256);
            bHex[7] = Integer.toHexString(iHeight >> 8);

            byte[] bBuf = new byte[bHex.length - l];
            int len = bBuf.length;

            // Read the remaining data and fill in bBuf
            System.arraycopy(bmpBytes, startIndex, bBuf, 0, len);

            int H = iLW;
            for (int i = 8; i < bHex.length; i++) {
                int X = i - 8;
                cByte = bBuf[X];
                if (!flag) {
                    int mock = X * 8 % align;
                    if (mock >= lBW) {
                        if (mock - lBW < 8) {
                            byte k = cByte;
                            for (int j = 0; j < waste; j++) {
                                k += (1 << j);
                                k &= 0xFF; // int to byte , its range must be between 0-255
                            }
                            cByte = k;
                        } else {
                            cByte = (byte) 0xFF;
                        }
                    }
                    cByte = (byte) (~cByte & 0xFF);
                }
                bHex[i + H - 1] = Integer.toHexString(cByte & 0xFF);
                H = H - 2;
                if (H == -iLW)
                    H = iLW;
            }


            // Put data according rules
            for (int i = 8; i < bHex.length; i++) {
                bBuf[i - 8] = (byte) Integer.valueOf(bHex[bHex.length - 1 + 8 - i], 16).intValue();
            }

            int sI = iLW * 8 >> 3;
            int fullJ = iHeight >> 3;
            char restH = (char) (iHeight % 8);
            int sJ = fullJ;
            if (restH != 0)
                sJ += 1;
            char[] numBox = {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
            int buLen = sJ * sI * 8 + 4;
            byte[] bB = new byte[buLen];

            for (int i = 0; i < bB.length; i++)
                bB[i] = (byte) 255;

            for (int i = 0; i < sI; i++) {
                int j = 0;
                for (; j < fullJ; j++) {
                    for (int x = 0; x < 8; x++) {
                        int A = 0;
                        for (int y = 0; y < 8; y++) {
                            if ((bBuf[(j * 8 + y) * sI + i] & numBox[x]) != 0)
                                A += numBox[y];
                        }
                        bB[(x + i * 8) * sJ + j] = (byte) A;
                    }
                }

                if (restH != 0) {
                    for (int x = 0; x < 8; x++) {
                        int A = 0;
                        for (int y = 0; y < restH; y++) {
                            if ((bBuf[(j * 8 + y) * sI + i] & numBox[x]) != 0)
                                A += numBox[y];
                        }
                        bB[(x + i * 8) * sJ + j] = (byte) A;
                    }
                }
            }

            int bitS = bB.length - 4;
            bB[bitS++] = (byte) iLW;
            bB[bitS++] = (byte) (iLW >> 8);
            bB[bitS++] = (byte) sJ;
            bB[bitS] = (byte) (sJ >> 8);

            return bB;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads each stream to its end, converts it with convertBmpBytes and packs the results after
     * the same three-byte header as buildImageBundle, each image with its trailer first. The
     * streams are not closed here. An empty array gives just 1C 71 00, and a null array throws
     * NullPointerException before the try.
     */
    public static byte[] mergeImageStreams(InputStream[] streams) {
        int imageQty = streams.length;

        try {
            byte[] data1 = new byte[24 * 8192 + 1024];
            int l = 0;
            int q = imageQty;

            data1[l++] = (byte) 0x1C;
            data1[l++] = (byte) 0x71;
            data1[l++] = (byte) q;

            for (int n = 0; n < q; n++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = streams[n].read(buf)) != -1)
                    out.write(buf, 0, len);
                byte[] temp = out.toByteArray();
                byte[] bB = convertBmpBytes(temp);
                if (bB != null) {
                    int leng = bB.length;

                    for (int j = 4; j > 0; j--) {
                        data1[l] = bB[leng - j];
                        l++;
                    }

                    for (int j = 0; j < leng - 4; j++) {
                        data1[l] = bB[j];
                        l++;
                    }
                } else {
                    // A single image that fails to convert discards the whole bundle.
                    return null;
                }
            }

            // The limit is checked only after all images are copied; an earlier overflow of data1
            // throws and returns null.
            if (l > 24 * 8192)
                return null;

            byte[] data = new byte[l];
            for (int i = 0; i < l; i++) {
                data[i] = data1[i];
            }

            return data;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Joins the entries with single spaces and no trailing space, left-padding one-digit entries
     * with 0: {"1d", "0", "ff"} gives "1d 00 ff". A null entry throws NullPointerException.
     */
    private static String joinHexRows(String[] rows) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String item : rows) {
            i++;
            String separator = "";
            if (item.length() == 1)
                item = "0" + item;

            sb.append(item);
            if (i < rows.length)
                separator = " ";

            sb.append(separator);
        }

        final String ret = sb.toString();
        sb.delete(0, sb.length());
        return ret;
    }

    /**
     * Converts a BMP file to a 1-bit BMP at rasterBmpPath by thresholding each pixel's weighted
     * brightness. Pixels are read 3 bytes at a time whatever the source bit count. The headers are
     * copied with the data offset, file size and bit count rewritten, and then a black-and-white
     * palette and the packed rows are written. Returns true once all rows are written, and false
     * on a bad signature or an exception.
     */
    public static boolean convertBmpFile(String bmpPath, String rasterBmpPath) {
        FileInputStream fin = null;
        FileOutputStream fos = null;
        byte[] fBuf = new byte[14];
        byte[] iBuf = new byte[40];
        int width = 0, height = 0;
        int D_Byte = 0, charH = 0;
        byte bPad = 0, tmpB = 0;
        int nBit;
        byte[] cbuf = new byte[3]; // defaults to zero
        byte[] defPal = new byte[8];

        try {
            fin = new FileInputStream(bmpPath);
            fos = new FileOutputStream(rasterBmpPath);
            int h = 14;
            fin.read(fBuf, 0, h);
            byte[] sub = new byte[]{fBuf[0], fBuf[1]};
            String str = new String(sub);
            if (!"BM".equals(str)) {
                System.out.println("Image format is not correct...");
                return false;
            }

            h = 40;
            fin.read(iBuf, 0, h);
            width = (iBuf[7] & 0xff) << 24 | (iBuf[6] & 0xff) << 16
                    | (iBuf[5] & 0xff) << 8 | iBuf[4] & 0xff;
            height = (iBuf[11] & 0xff) << 24 | (iBuf[10] & 0xff) << 16
                    | (iBuf[9] & 0xff) << 8 | iBuf[8] & 0xff;
            nBit = (iBuf[15] & 0xff) << 8 | iBuf[14] & 0xff;

            StrictMath.pow(2, 1 * nBit);
            // Pixel data starts at 62 = 14 + 40 + 8 palette bytes.
            fBuf[10] = (byte) (62);

            // The output stride in bytes, padded to 4: width 100 gives 16.
            int bppWidth = ((width + 31) & ~31) / 8;
            int fileSize = 62 + bppWidth * height;

            // The file size is stored little-endian at offset 2: width 100 and height 50 give 62 +
            // 16 * 50 = 862.
            fBuf[2] = (byte) fileSize;
            fBuf[3] = (byte) (fileSize >> 8);
            fBuf[4] = (byte) (fileSize >> 16);
            fBuf[5] = (byte) (fileSize >> 24);
            fos.write(fBuf);

            // Only the low byte of the bit count changes, to 1; the rest of the info header is
            // written as read.
            iBuf[14] = 1;
            fos.write(iBuf);

            // Palette entry 0 is black and entry 1 is white, so a set bit is a white pixel.
            defPal[0] = 0x00;
            defPal[1] = 0x00;
            defPal[2] = 0x00;
            defPal[3] = 0x00;
            defPal[4] = (byte) 0xFF;
            defPal[5] = (byte) 0xFF;
            defPal[6] = (byte) 0xFF;
            defPal[7] = 0x00;

            fos.write(defPal);

            for (int j = 0; j < height; j++) {
                D_Byte = 0;
                charH = 0;
                int bitPos = 0;
                for (int i = 0; i < width; i++) {
                    try {
                        fin.read(cbuf, 0, 3);
                    } catch (Exception e) {
                        // A failed read ends the current row
                        break;
                    }
                    // Pixel bytes come in blue, green, red order, so iU is byte 0, iY byte 1 and
                    // iO byte 2.
                    int iO = cbuf[2] & 0xFF;
                    int iY = cbuf[1] & 0xFF;
                    int iU = cbuf[0] & 0xFF;
                    // As a byte, a luminance of 128 or more is negative: a light pixel sets the bit (white)
                    int Y = (byte) (iO * 28 + iY * 151 + iU * 77 >> 8);
                    if (Y < 0x00) {
                        D_Byte |= 1;
                    }

                    // Each pixel's bit is shifted left after it is added, so the first pixel ends
                    // up in the most significant bit; at 8 pixels the byte is written and D_Byte
                    // restarts at 0.
                    if (++bitPos == 8) {
                        charH++;
                        fos.write(D_Byte);
                        D_Byte = 0;
                        bitPos = 0;
                    }
                    D_Byte <<= 1;
                }
                // Source rows are padded to 4 bytes
                fin.skip((4 - width * 3 % 4) % 4);

                if (bitPos != 0) {
                    // D_Byte is already shifted once past its last pixel
                    bPad = (byte) (7 - bitPos);
                    fos.write((byte) (D_Byte << bPad));
                    charH += 1;
                }

                // Zero bytes pad each row to a multiple of 4, matching bppWidth: the 13 bytes for
                // width 100 get 3 more.
                if (charH % 4 != 0) {
                    int preCH = 4 - charH % 4;
                    for (int i = 0; i < preCH; i++) {
                        fos.write(tmpB);
                    }
                }
            }

            fos.close();
            fin.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
