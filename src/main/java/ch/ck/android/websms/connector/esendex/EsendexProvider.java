/*
 * Performs the HTTP exchange for any EsendexRequest. It opens a connection to the request's URL,
 * adds Basic authorization from the stored username and password, and writes the request's XML
 * body if it has one. On status 200 it hands the reply to the request. Every preference getter
 * reads through mContext, so setContext must be given a live Context before a request is sent or
 * written.
 */
package ch.ck.android.websms.connector.esendex;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import ch.ck.android.websms.connector.esendex.helper.Base64;
import ch.ck.android.websms.connector.esendex.helper.MaaException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EsendexProvider {
	private Context mContext;

	public static String mMessageDispatchUrl = "https://api.esendex.com/v1.0/messagedispatcher";

	public static String mAccountsUrl = "https://api.esendex.com/v1.0/accounts";

	/**
	 * When true, request bodies and replies are also logged.
	 */
	public static boolean debug = false;

	/**
	 * Send a request to esendex.
	 * 
	 * @param r
	 *            request.
	 * @throws MaaException
	 *             MaaException.
	 */
	public final void sendEsendexRequest(final EsendexRequest r)
			throws MaaException {
		// Maps failures to MaaException: I/O errors become a connection error and XML parse errors
		// an internal error. A MaaException from the request or from a non-200 status passes
		// through unchanged.
		try {
			sendEsendexRequestSingle(r);
			return;
		} catch (IOException e) {
			Log.e(ConnectorEsendex.TAG, "Connection to esendex service failed", e);
			throw new MaaException(R.string.error_connection);
		} catch (XmlPullParserException e) {
			throw new MaaException(e, R.string.error_esendex_internal);
		}
	}

	private final void sendEsendexRequestSingle(final EsendexRequest r)
			throws IOException, XmlPullParserException, MaaException {
		URL url = r.getUrl();
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Content-Type", "text/xml");
		conn.setDoInput(true);
		// Set authorization
		String userpassword = getUsername() + ":" + getPassword();
		String encodedAuthorization = Base64.encodeBytes(userpassword.getBytes());
		conn.setRequestProperty("Authorization", "Basic " + encodedAuthorization);

		if (r.hasBody()) {
			conn.setDoOutput(true);
			XmlSerializer xs = Xml.newSerializer();
			// In debug mode the body is serialized twice, once into a string for the log and once
			// onto the connection, so writeXml must produce the same output on repeated calls.
			if (debug) {
				StringWriter sw = new StringWriter();
				xs.setOutput(sw);
				xs.startDocument("UTF-8", null);
				r.writeXml(xs);
				xs.endDocument();
				String s = sw.toString();
				Log.d(ConnectorEsendex.TAG, s);
			}
			xs.setOutput(conn.getOutputStream(), "UTF-8");
			xs.startDocument("UTF-8", null);
			r.writeXml(xs);
			xs.endDocument();
		}

		int rcode = conn.getResponseCode();
		// Any status other than 200, including other 2xx codes, fails the request before the reply
		// is read.
		if (rcode != 200) {
			throw new MaaException("Error communicating with esendex: " + rcode,
					R.string.error_esendex_internal);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));
		r.setResponse(in);
	}
	
	public void setContext(final Context context) {
		mContext = context;
	}
	
	public String getAccountReference() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(Preferences.PREFS_ACCOUNT, "");
	}

	public String getUsername() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(Preferences.PREFS_USERNAME, "");
	}

	public String getPassword() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(Preferences.PREFS_PASSWORD, "");
	}

	public String getOriginator() {
		String originator = PreferenceManager.getDefaultSharedPreferences(mContext)
			.getString(Preferences.PREFS_ORIGINATOR, "WebSMS");
		// strip spaces and dashes from numeric originators
		if (originator.matches("^\\+?[0-9 -]+$")) {
			originator = originator.replaceAll("[ -]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return originator;
	}

}
