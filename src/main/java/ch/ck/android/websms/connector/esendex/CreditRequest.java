/*
 * Asks the accounts endpoint for the remaining message count, sending no body, and pulls that
 * number out of the XML reply. EsendexProvider drives it: it calls getUrl, then calls setResponse
 * once the reply has status 200. clear resets the result for reuse.
 */
package ch.ck.android.websms.connector.esendex;

import android.util.Log;

import ch.ck.android.websms.connector.esendex.helper.MaaException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class CreditRequest implements EsendexRequest {
	EsendexProvider mEsendexProvider;

	private BigDecimal mCredits = null;

	public CreditRequest(EsendexProvider esendexProvider) {
		mEsendexProvider = esendexProvider;
	}

	@Override
	public URL getUrl(final String... params)
			throws MalformedURLException {
		// The parameters are ignored; the URL is always the static accounts address.
		return new URL(EsendexProvider.mAccountsUrl);
	}


	@Override
	public boolean hasBody() {
		return false;
	}

	@Override
	public boolean isSuccessful() {
		return true;
	}

	@Override
	public void writeXml(XmlSerializer xs) throws IOException {
	}

	public BigDecimal getCredits() {
		return mCredits;
	}

	@Override
	public void setResponse(final BufferedReader br) throws XmlPullParserException,
	IOException, MaaException {
		Reader r = br;
		// In debug mode the whole reply is read and logged first, then parsed from the buffered
		// copy; lines are joined without line breaks.
		if (EsendexProvider.debug) {
			StringBuilder buf = new StringBuilder();
			for (;;) {
				String inputLine = br.readLine();
				if (inputLine == null) {
					break;
				}
				buf.append(inputLine);
			}
			br.close();
			String s = buf.toString();
			Log.d(ConnectorEsendex.TAG, s);
			r = new StringReader(s);
		}
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System
				.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(r);
		int eventType = xpp.getEventType();
		String tagName = null;
		// Tracks the name of the open element, and text counts only while it sits directly inside
		// messagesremaining. END_TAG resets the name, so whitespace between elements is skipped.
		// If the element appears more than once, the last value wins; non-numeric text throws
		// NumberFormatException.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = xpp.getName();
			} else if (eventType == XmlPullParser.END_TAG) {
				tagName = null;
			} else if (eventType == XmlPullParser.TEXT) {
				if ("messagesremaining".equals(tagName)) {
					mCredits = new BigDecimal(xpp.getText());
				}
			}
			eventType = xpp.next();
		}
		r.close();
	}

	@Override
	public void clear() {
		mCredits = null;
	}
}
