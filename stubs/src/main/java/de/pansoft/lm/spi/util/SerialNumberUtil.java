/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.util;

/**
 * The form of a serial number: its length and the characters it may hold.
 */
public class SerialNumberUtil {

	private static final String CHARSET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private SerialNumberUtil() {
	}

	public static int serialLength() {
		return 16;
	}

	public static boolean isInCharset(char c) {
		return CHARSET.indexOf(c) >= 0;
	}
}
