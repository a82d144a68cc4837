/*
 * Produces the lowercase hex MD5 digest of a string by hashing its bytes and passing the result
 * through toHex.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.digest;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * create a md5 code with a string.
     */
    public static String md5(String string) {
        // Stays null if MessageDigest throws, so callers can receive null instead of a hash.
        String md5String = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on that charset.
            digest.update(string.getBytes());
            md5String = toHex(digest.digest());
        } catch (Exception e) {

        }


        return md5String;
    }

    /**
     * translate a byte array to hex represent code.
     */
    public static String toHex(byte[] bytes) {
        String hexString;
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if (bytes == null) {
            hexString = null;
        } else {
            int length = bytes.length;
            // Each byte becomes two hex characters, so the builder is sized at twice the byte
            // length.
            StringBuilder builder = new StringBuilder(length * 2);
            for (int i = 0; i < length; i++) {
                // The masks keep a negative byte from sign-extending: 0xAB gives (0xAB & 0xF0) >>>
                // 4 = 10, which is 'a', and 0xAB & 0x0F = 11, which is 'b', producing "ab".
                builder.append(digits[(bytes[i] & 0xF0) >>> 4]);
                builder.append(digits[bytes[i] & 0x0F]);
            }
            hexString = builder.toString();
        }
        return hexString;
    }
}
