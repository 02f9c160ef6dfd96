/*
 * Wraps Android's Base64 encoder in a static helper; without NO_WRAP the platform would break long
 * output into several lines.
 */
package ch.ck.android.websms.connector.esendex.helper;

public final class Base64 {
	private Base64() {
	}

	/** Standard Base64 text on one line, from the platform's encoder. */
	public static String encodeBytes(final byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
