/*
 * Contract between EsendexProvider and each request: the provider takes the URL, writes an XML
 * body only when hasBody is true, and passes the reply to setResponse; clear resets a request for
 * reuse.
 */
package ch.ck.android.websms.connector.esendex;

import ch.ck.android.websms.connector.esendex.helper.MaaException;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface EsendexRequest {
	
	 URL getUrl(final String... params) throws MalformedURLException;

	 boolean hasBody();

	 boolean isSuccessful();

	 void writeXml(XmlSerializer xs) throws IOException;

	 void setResponse(final BufferedReader br) throws XmlPullParserException,
	IOException, MaaException;

	 void clear();
	
}
