/*
 * Writes a text-only XML element through an XmlSerializer. The start tag and end tag use the same
 * empty namespace, which the serializer needs in order to match them.
 */
package ch.ck.android.websms.connector.esendex.helper;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class Utils {
	private Utils() {
	}

	/**
	 * Writes &lt;tag&gt;text&lt;/tag&gt;; an empty text gives an empty element.
	 */
	public static void writeSimpleTag(final XmlSerializer xs, final String tag, final String text)
			throws IOException {
		xs.startTag("", tag);
		xs.text(text);
		xs.endTag("", tag);
	}
}
