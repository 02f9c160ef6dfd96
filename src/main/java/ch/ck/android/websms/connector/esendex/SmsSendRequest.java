/*
 * Sends one message to the message dispatcher endpoint. It extends Sms with the XML body Esendex
 * receives, and reads the account reference and originator from EsendexProvider at write time.
 * ConnectorEsendex clears it, fills it via set, setFlash and setDeliveryTime, then hands it to the
 * provider.
 */
package ch.ck.android.websms.connector.esendex;

import android.util.Log;

import ch.ck.android.websms.connector.esendex.helper.MaaException;
import ch.ck.android.websms.connector.esendex.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SmsSendRequest extends Sms implements EsendexRequest {
	private EsendexProvider mEsendexProvider;

	String mErrorDescription = null;

	BigDecimal mCreditsUsed = null;

	public SmsSendRequest(EsendexProvider esendexProvider) {
		mEsendexProvider = esendexProvider;
	}

	@Override
	public URL getUrl(final String... params)
			throws MalformedURLException {
		return new URL(EsendexProvider.mMessageDispatchUrl);
	}

	@Override
	public void clear() {
		// Also resets the error description and used credits, alongside the Sms fields.
		super.clear();
		this.mErrorDescription = null;
		this.mCreditsUsed = null;
	}

	/** {@inheritDoc}. */
	@Override
	public boolean hasBody() {
		return true;
	}

	/** {@inheritDoc}. */
	@Override
	public boolean isSuccessful() {
		return true;
	}

	@Override
	public void writeXml(final XmlSerializer xs) throws IOException {
		xs.startTag("", "messages");
		Utils.writeSimpleTag(xs, "accountreference", mEsendexProvider.getAccountReference());
		if (mDeliveryTime != null) {
			// The delivery time is written in GMT with seconds forced to 00, so 14:37:52 GMT
			// appears as T14:37:00Z.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:'00Z'"); //$NON-NLS-1$
			df.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
			int tzOffset = TimeZone.getDefault().getOffset(mDeliveryTime.getTime());
			tzOffset = tzOffset / 1000 / 60 / 60;
			Log.i("WebSMS.aspsms","mDeliveryTime=" + df.format(mDeliveryTime));
			Log.i("WebSMS.aspsms","tzOffset=" + tzOffset);
			Utils.writeSimpleTag(xs,"sendat", df.format(mDeliveryTime));
		}	
		xs.startTag("", "message");
		Utils.writeSimpleTag(xs, "from", mEsendexProvider.getOriginator());
		// All recipients go into a single to element as one comma-separated string.
		Utils.writeSimpleTag(xs, "to", toCsl(mNumbers));
		Utils.writeSimpleTag(xs, "body", mMessage);
		xs.endTag("", "message");
		xs.endTag("", "messages");
		xs.endDocument();
	}

	@Override
	public void setResponse(final BufferedReader br) throws XmlPullParserException,
	IOException, MaaException {
		Reader r = br;
		// In debug mode the reply is read in full and logged; in both paths the reader is closed.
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

			if (EsendexProvider.debug) {
				Log.d(ConnectorEsendex.TAG, s);
			}
			r = new StringReader(s);
		}
		r.close();
	}

	private String toCsl(final String[] numbers) {
		final StringBuilder buf = new StringBuilder();
		for (String s : numbers) {
			buf.append(',').append(s);
		}
		// Every number is preceded by a comma, so dropping the first character turns {"a","b"}
		// into "a,b"; an empty array leaves an empty buffer, and substring(1) then throws.
		return buf.substring(1);
	}

}
