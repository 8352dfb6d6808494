/*
 * Converts between raw bytes, hexadecimal text and ASCII text, reads and writes 16-bit values in
 * either byte order, sums bytes or hex digits for checksums, and joins byte arrays. Two static
 * tables, filled once in the static block, back the byte-level encode and decode pair. The string
 * helpers instead use indexOf on an uppercase digit string. hex2StrDecode first normalizes its
 * input through verifyCanSwitchToHex. Most methods return null or a partial result on bad input
 * rather than throwing.
 */
package com.symera.balance.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class HexUtil {
	/**
	 * Uppercase digits in value order, so indexOf of a digit gives its value: 'C' gives 12.
	 */
	private static String hexString = "0123456789ABCDEF";

	/**
	 * Indexed by ASCII code; holds the digit value for 0-9, A-F and a-f, and -1 for every other
	 * code.
	 */
	private static byte[] hexNumberTable = new byte[255];
	/**
	 * Value-to-character table used by encode, so encoded output is always uppercase.
	 */
	private static byte[] lookUpHexAlphabet = new byte[16];
	static {
		for (int i = 0; i < 255; ++i)
			hexNumberTable[i] = -1;
		for (int i = '9'; i >= '0'; --i)
			hexNumberTable[i] = (byte) (i - 0x30);
		for (int i = 'F'; i >= 'A'; --i)
			hexNumberTable[i] = (byte) (i - 0x41 + 10);
		for (int i = 'f'; i >= 'a'; --i)
			hexNumberTable[i] = (byte) (i - 0x61 + 10);
		for (int i = 0; i < 10; ++i)
			lookUpHexAlphabet[i] = (byte) ('0' + i);
		for (int i = 10; i <= 15; ++i)
			lookUpHexAlphabet[i] = (byte) ('A' + i - 10);
	}

	/**
	 * Formats each of the first len bytes as decimal text padded to width 2. When
	 * ParseUtil.isNumeric accepts that text, the parsed number is appended as a char, so byte 65
	 * becomes 'A'. Bytes whose text does not parse are logged and skipped.
	 */
	public static String asciiToString(final byte[] bytes, final int len) {
		final StringBuffer NameStr = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if (ParseUtil.isNumeric(String.format("%2s", bytes[i]))) {
				try {
					NameStr.append((char) Integer.parseInt(String.format("%2s",
							bytes[i])));
				} catch (final NumberFormatException e) {
					Log.d("HexUtil", "格式转换错误");
				}
			}
		}
		return NameStr.toString();
	}

	/**
	 * 将两字节数组按小端模式转换成int
	 * 
	 * @param bRefArr
	 * @return
	 */
	public static int bytes2IntLittle(final byte[] bRefArr) {
		// Byte 0 is the low byte, so {0x34, 0x12} gives 0x1234. Masking with 0xFF stops a negative
		// byte from sign-extending. Only the first two elements are read.
		final int a1 = (0xFF & bRefArr[0]);
		final int a2 = ((0xFF & bRefArr[1]) << 8);
		return a1 | a2;
	}

	public static int bytes2IntBig(final byte[] bRefArr) {
		// Byte 0 is the high byte, so {0x12, 0x34} gives 0x1234; the result is in 0..65535.
		final int a1 = (0xFF & bRefArr[1]);
		final int a2 = ((0xFF & bRefArr[0]) << 8);
		return a1 | a2;
	}

	/**
	 * 将数组转换成(r)小端模式 unsigned short to byte
	 * 
	 * @param s
	 * @return
	 */
	public static byte[] unsignedShortToByte2(final int s) {
		final byte[] targets = new byte[2];
		// Keeps only the low 16 bits of s, low byte first: 0x1234 yields {0x34, 0x12}, the inverse
		// of bytes2IntLittle.
		targets[1] = (byte) (s >> 8 & 0xFF);
		targets[0] = (byte) (s & 0xFF);
		return targets;
	}

	/**
	 * 不足位数补零 超出位数从右边取值
	 * 
	 * @return
	 */
	public static byte[] int2Bytes(final int num, final int byteNum) {
		final byte[] byteArray = new byte[byteNum];
		for (int ix = 0; ix < byteNum; ++ix) {
			// Writes the most significant byte first: num 0x1234 with byteNum 3 gives {0x00, 0x12,
			// 0x34}, and byteNum 1 keeps only 0x34.
			byteArray[ix] = (byte) (num >>> (byteNum - ix - 1) * 8);
		}
		return byteArray;
	}

	/**
	 * 16进制字符串转成二进制数组
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] hex2StrDecode(final String str) {
		StringBuilder sb = new StringBuilder();
		// A null builder means the input held a non-hex character or an odd digit count, and the
		// method then returns null.
		sb = HexUtil.verifyCanSwitchToHex(str);
		byte[] bytes = null;
		int c = 0;
		if (null != sb)
		{
			final String upperCase = sb.toString();
			bytes = new byte[upperCase.length() / 2];
			for (int i = 0; i < sb.length(); i = i + 2) {
				// The high digit is shifted left four bits and ORed with the low digit, so "1A"
				// gives 0x1A.
				bytes[c] = (byte) ((HexUtil.hexString.indexOf(upperCase
						.charAt(i)) << 4) | HexUtil.hexString
						.indexOf(upperCase.charAt(i + 1)));
				++c;
			}
		}
		return bytes;
	}

	private static StringBuilder verifyCanSwitchToHex(final String str) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); ++i) {
			// Lowercase letters are shifted by 0x20 to uppercase, so the caller only has to match
			// against the uppercase digit string.
			if (str.charAt(i) >= 'a' && str.charAt(i) <= 'f')
				sb.append((char) (str.charAt(i) - 0x20));
			else if (str.charAt(i) == ' ')
				continue;
			else if (str.charAt(i) < '0' || str.charAt(i) > '9'
					&& str.charAt(i) < 'A' || str.charAt(i) > 'F')
				return null;
			else
				sb.append(str.charAt(i));
		}
		// The count is checked after spaces are dropped, so "1 A" counts as two digits and passes.
		if (sb.toString().length() % 2 != 0)
			return null;
		// 字母大写，空格去掉，非16进制字符或奇数位返回null
		return sb;
	}

	/**
	 * 将ASCLL字符串转成16进制字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String str2HexStr(final String str) {
		final char[] chars = "0123456789ABCDEF".toCharArray();
		final StringBuilder sb = new StringBuilder("");
		// getBytes uses the platform default charset, so a non-ASCII character can become several
		// bytes, each getting its own digit pair.
		final byte[] bs = str.getBytes();
		for (int i = 0; i < bs.length; i++) {
			sb.append(chars[(bs[i] & 0xF0) >> 4]);
			sb.append(chars[bs[i] & 0x0F]);
			sb.append(' ');
		}
		// trim drops the space appended after the last byte, so "AB" gives "41 42".
		return sb.toString().trim();
	}

	/**
	 * 将16进制字符串转成ASCLL字符串
	 * 
	 * @param hexStr
	 * @return
	 */
	public static String hexStr2Str(final String hexStr) {
		final String str = "0123456789ABCDEF";
		// Spaces are removed before pairing, so "41 42" and "4142" both give "AB". An odd trailing
		// digit is ignored because the array length rounds down.
		final char[] hexNmuber = hexStr.replaceAll(" ", "").toCharArray();
		final byte[] bytes = new byte[hexStr.replaceAll(" ", "").length() / 2];
		int n;
		for (int i = 0; i < bytes.length; i++) {
			n = str.indexOf(hexNmuber[2 * i]) * 16;
			n += str.indexOf(hexNmuber[2 * i + 1]);
			bytes[i] = (byte) (n & 0xff);
		}
		return new String(bytes);
	}

	/**
	 * ASCLL字符串转成二进制数组
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] strToHexBytes(final String str) {
		// Turns the text into spaced hex, strips the spaces and decodes it back, giving the same
		// bytes as str.getBytes().
		return HexUtil.stringToHexBytes(HexUtil.str2HexStr(str).replace(" ", ""));
	}

	static boolean isHex(final byte b) {
		// 负值字节不是16进制字符，也不能作为表索引
		return b >= 0 && HexUtil.hexNumberTable[b] != -1;
	}

	public static String bytesToHexString(final byte[] src) {
		if (src == null)
			return null;
		return new String(encode(src));
	}

	/**
	 * 二进制数组转为ASCLL字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String bytesToAsciiString(final byte[] src) {
		return HexUtil.hexStr2Str(HexUtil.bytesToHexString(src));
	}

	public static byte[] stringToHexBytes(final String str) {
		// Decodes the default-charset bytes of str; the result is null when the length is odd or
		// any character is not a hex digit.
		return decode(str.getBytes());
	}

	public static byte[] encode(final byte[] org) {
		if (org == null) {
			return null;
		}
		final int l = org.length;
		final byte[] dest = new byte[l * 2];
		for (int i = 0; i < l; i += 1) {
			// Masking after the shift clears the sign bits of a negative byte: 0xA5 shifts to -6,
			// and -6 & 0x0f is 10, giving 'A'.
			dest[i * 2] = lookUpHexAlphabet[(org[i] >> 4) & 0x0f];
			dest[i * 2 + 1] = lookUpHexAlphabet[org[i] & 0x0f];
		}
		return dest;
	}

	public static byte[] decode(final byte[] hexBytes) {
		if (hexBytes == null)
			return null;
		final int length = hexBytes.length;
		// An odd length cannot form whole pairs, so null is returned instead of a partial result.
		if (length % 2 != 0)
			return null;
		final byte[] b = new byte[length / 2];
		for (int i = 0; i < length / 2; i += 1) {
			final byte high = hexBytes[i * 2];
			if (!HexUtil.isHex(high))
				return null;
			final int lowIndex = i * 2 + 1;
			final byte low = hexBytes[lowIndex];
			if (!HexUtil.isHex(low))
				return null;
			// For "1f" the high value is 1 and the low value 15, giving 0x1F. The isHex checks
			// above keep both table indexes non-negative and both values valid.
			b[i] = (byte) (hexNumberTable[high] << 4 | hexNumberTable[low]);
		}
		return b;
	}

	public static String decode(final String src) {
		if (src == null)
			return null;
		byte[] bytes = null;
		try {
			// Every Java platform supports UTF-8; if the exception did occur, bytes would stay
			// null and null would be returned.
			bytes = decode(src.getBytes("utf-8"));
		} catch (final UnsupportedEncodingException e) {
		}
		if (bytes != null)
			return new String(bytes);
		return null;
	}

	public static String encode(final String src) {
		if (src == null)
			return null;
		byte[] bytes = null;
		try {
			bytes = encode(src.getBytes("utf-8"));
		} catch (final UnsupportedEncodingException e) {
		}
		if (bytes != null)
			return new String(bytes);
		return null;
	}

	/**
	 * 打印二进制数组
	 * 
	 * @param bytes
	 */
	public static void printByteArray(final byte[] bytes) {
		System.out.println("\n-----------------");
		for (int i = 0; i < bytes.length; i++) {
			// No zero padding is applied, so byte 0x05 prints as "0x5".
			System.out.print("  0x" + Integer.toHexString(bytes[i] & 0xff));
		}
		System.out.println("\n-----------------");
	}

	/**
	 * 总校验之和
	 * 
	 * @return
	 */
	public static int sumHexStr(final String hexStr, final int otherSum) {
		// Splits on single spaces, so two spaces in a row give an empty token and parseInt throws
		// NumberFormatException. Example: "0A 14" with otherSum 1 gives 10 + 20 + 1 = 31, printed
		// as "1f".
		final String[] hex = hexStr.split(" ");
		int sum = 0;
		for (int i = 0; i < hex.length; ++i)
			sum += Integer.parseInt(hex[i], 16);
		sum += otherSum;
		final String s = Integer.toHexString(sum);
		System.out.println(s);
		return sum;
	}

	public static int sumByteArray(final byte[] bytes) {
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Bytes count as unsigned 0..255, so {0xFF, 0x01} sums to 256, not 0.
			sum += 0xFF & bytes[i];
		}
		return sum;
	}

	public static int sumByteArray(final byte[] bytes, final int start,
			final int end) {
		int sum = 0;
		for (int i = start; i < end; i++) {
			sum += 0xFF & bytes[i];
		}
		return sum;
	}

	/**
	 * 总校验之和
	 * 
	 * @return
	 */
	public static int sumHexStrWithNoSpace(final String hexStr) {
		int sum = 0;
		for (int i = 0; i < hexStr.length(); ++i)
			sum += Integer.valueOf(hexStr.charAt(i) + "" + hexStr.charAt(++i), 16);
		return sum;
	}

	/**
	 * 总校验之和
	 * 
	 * @return
	 */
	public static int sumStrWithNoSpace(final String hexStr) {
		final char[] a = hexStr.toCharArray();
		int sum = 0;
		// Non-digit characters are skipped, so "a1b2" gives 3.
		for (final char c : a)
			if (Character.isDigit(c))
				sum += Character.getNumericValue(c);
		return sum;
	}

	/**
	 * 拼接
	 * 
	 * @param b1
	 * @param b2
	 * @return
	 */
	public static byte[] concatHexByteArr(final byte[] b1, final byte[] b2) {
		// Guards the combined length against int overflow and returns null when it would reach
		// Integer.MAX_VALUE.
		if (Integer.MAX_VALUE - b1.length <= b2.length)
			return null;
		final byte[] b3 = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, b3, 0, b1.length);
		System.arraycopy(b2, 0, b3, b1.length, b2.length);
		return b3;
	}

	/**
	 * 拼接
	 * 
	 * @param b1
	 * @param b2
	 * @param size
	 * @return
	 */
	public static byte[] concatHexByteArr(final byte[] b1, final byte[] b2, final int size) {
		if (size > b2.length || Integer.MAX_VALUE - b1.length <= size)
			return null;
		// Only the first size bytes of b2 are copied, but the array is sized for all of b2, so the
		// last b2.length - size bytes stay zero.
		final byte[] b3 = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, b3, 0, b1.length);
		System.arraycopy(b2, 0, b3, b1.length, size);
		return b3;
	}

	/**
	 * 拼接
	 * 
	 * @param b1
	 * @param b2
	 * @param b3
	 * @return
	 */
	public static byte[] concatHexByteArr(final byte[] b1, final byte[] b2, final byte[]... b3) {
		// The first loop totals every length so one array can be allocated; the second copies each
		// extra array after b1 and b2 at a running offset.
		final int arrLen = b3.length;
		int interval = b1.length + b2.length;
		for (int i = 0; i < arrLen; ++i)
			interval += b3[i].length;
		final byte[] b4 = new byte[interval];
		System.arraycopy(b1, 0, b4, 0, b1.length);
		System.arraycopy(b2, 0, b4, b1.length, b2.length);
		interval = b1.length + b2.length;
		for (int i = 0; i < arrLen; ++i) {
			System.arraycopy(b3[i], 0, b4, interval, b3[i].length);
			interval += b3[i].length;
		}
		return b4;
	}

	/**
	 * 16进制数组转换成String
	 * 
	 * @param mArrResult
	 * @return
	 */

	public static synchronized String HexArrToStr(final byte[] mArrResult) {
		final StringBuilder buffer = new StringBuilder();
		final byte[] byteArray = mArrResult;
		for (final byte element : byteArray)
			buffer.append(String.format("%02X ", element));
		return buffer.toString();
	}

	public static synchronized String HexArrToStrHasDep(final byte[] mArrResult) {
		final StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < mArrResult.length; i++) {
			buffer.append(String.format("%02X", mArrResult[i]));
			// Dashes after bytes 3, 5, 7 and 9 give a 16-byte input the 8-4-4-4-12 UUID layout.
			if (i == 3 || i == 5 || i == 7 || i == 9)
				buffer.append("-");
		}
		return buffer.toString();
	}
}
