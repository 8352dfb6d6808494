/*
 * Computes a 16-bit CRC over a whole byte array, bit by bit, most significant bit first; an empty
 * array gives 0.
 */
package com.symera.balance.util;

/**
 * CRC-16/XMODEM (polynomial 0x1021, initial value 0), as the firmware upgrade blocks carry it.
 */
public class CheckCRC16 {
    public static int CRC_XModem(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // Bits shifted above bit 15 are dropped here, and they never feed back into the low 16
        // bits.
        return crc & 0xFFFF;
    }
}
