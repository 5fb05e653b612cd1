/*
 * Turns a file's or a string's bytes into a digest from createDigest and writes it as lowercase
 * hex, two characters per byte; it also XORs strings character by character and checks a value
 * against a fixed list.
 */
package com.mu.app.lock.common.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final String[] KNOWN_VALUES = {
            "",
            "",
            ""
    };

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String fileMd5(File file) throws IOException {
        // Opened before the try, so a constructor failure leaves nothing to close.
        InputStream inStream = new FileInputStream(file);
        byte[] buf = new byte[1024];
        int len = 0;
        MessageDigest digest = createDigest();
        try {
            if (digest != null) {
                // Reads in 1024-byte chunks until the stream returns no more bytes; only the bytes
                // read are fed to the digest.
                while ((len = inStream.read(buf)) > 0) {
                    digest.update(buf, 0, len);
                }

                byte[] digestBuffer = digest.digest();
                return toHex(digestBuffer);
            }
        } catch (IOException e) {
            // Logged, then rethrown to the caller; the finally block still closes the stream.
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeInputStream(inStream);
        }

        // Reached only when no digest could be made.
        return "";
    }

    private static String toHex(byte[] buffer) {
        return bytesToHex(buffer, 0, buffer.length);
    }

    private static String bytesToHex(byte[] bytes, int offset, int length) {
        // Sized for two hex characters per byte.
        StringBuffer hexDigest = new StringBuffer(length * 2);

        int endIndex = offset + length;

        for (int i = offset; i < endIndex; i++) {
            appendHexByte(bytes[i], hexDigest);
        }

        return hexDigest.toString();
    }

    private static void appendHexByte(byte b, StringBuffer hexDigest) {
        // The mask comes before the shift because the byte is sign-extended: for 0xA7, (b & 0xF0)
        // >> 4 is 10, giving 'a', and b & 0xF is 7, giving "a7".
        char first = HEX_DIGITS[(b & 0xF0) >> 4];
        char second = HEX_DIGITS[b & 0xF];
        hexDigest.append(first).append(second);
    }

    private static MessageDigest createDigest() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }

        return digest;
    }

    public static String md5String(String text) {
        MessageDigest digest = createDigest();
        // Unlike fileMd5, no digest gives null here.
        if (digest == null) {
            return null;
        }

        char[] textChars = text.toCharArray();
        byte[] bytes = new byte[textChars.length];
        for (int i = 0; i < textChars.length; ++i) {
            bytes[i] = (byte) textChars[i];
        }

        byte[] hash = digest.digest(bytes);
        StringBuffer hexstr = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking makes the value 0 to 255 instead of a negative number.
            int value = hash[i] & 0xFF;
            if (value < 16) {
                hexstr.append("");
            }
            hexstr.append(Integer.toHexString(value));
        }

        return hexstr.toString();
    }

    // XORs every character with a fixed mask; applying it twice restores the input
    public static String xorChars(String str) {
        char[] bs = str.toCharArray();
        int len = bs.length;
        for (int i = 0; i < len; i++) {
            bs[i] = (char) (bs[i] ^ 0x6D);
        }

        return new String(bs);
    }

    public static String xorString(String str) {
        return xorChars(str);
    }

    public static boolean isKnownValue(String value) {
        boolean result = false;
        for (String v : KNOWN_VALUES) {
            // Exact, case-sensitive match; a null value throws NullPointerException.
            if (value.equals(v)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
