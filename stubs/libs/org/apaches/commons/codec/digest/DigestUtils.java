/*
 * Stand-in for the repackaged "org.apaches" DigestUtils the app imports (no such package is
 * published); it hands on to commons-codec.
 */
package org.apaches.commons.codec.digest;

public class DigestUtils {
    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
