/*
 * Computes and checks the one-byte XOR checksum: getXOR folds all bytes together, and decryptXOR
 * recomputes it over all but the last two bytes and compares the result with the second-to-last
 * byte.
 */
package com.dalnovel.self_balancingscooters.protocol;

public class XORcheck {

    public static byte getXOR(byte[] data) {
        byte xor = data[0];
        for (int i = 1; i < data.length; i++) {
            xor ^= data[i];
        }
        return xor;
    }

    public static boolean decryptXOR(byte[] data) {
        byte[] dataLen = new byte[data.length - 2];
        byte dataEd = data[data.length - 2];
        System.arraycopy(data, 0, dataLen, 0, dataLen.length);
        int checkByte = getXOR(dataLen);
        if (checkByte != dataEd) {
            return false;
        }
        return true;
    }
}
