/*
 * Stand-in for the Esendex REST server, written from what CreditRequest, SmsSendRequest and
 * EsendexProvider send and read: one account (reference, username, password, message credit)
 * given when it starts, served over HTTP on this machine. Test code, not in the main build.
 * Alone: java stubs/esendex/stub/esendex/EsendexStub.java REFERENCE USERNAME PASSWORD CREDIT PORT
 */
package stub.esendex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class EsendexStub {
	/** A message that the dispatcher took; sendat is null when it was not scheduled. */
	public static final class Message {
		public final String from, to, body, sendat;

		Message(final Document d) {
			from = text(d, "from");
			to = text(d, "to");
			body = text(d, "body");
			sendat = text(d, "sendat");
		}

		@Override
		public String toString() {
			return "from=" + from + " to=" + to + " sendat=" + sendat + " body=" + body;
		}
	}

	private final String mReference;
	private final String mAuthorization;
	private int mCredit;
	private final List<Message> mMessages = new ArrayList<>();
	private final HttpServer mServer;

	/** Starts serving at once; port 0 takes a free one. */
	public EsendexStub(final String reference, final String username, final String password,
			final int credit, final int port) throws IOException {
		mReference = reference;
		mAuthorization = "Basic " + Base64.getEncoder().encodeToString(
				(username + ":" + password).getBytes(StandardCharsets.UTF_8));
		mCredit = credit;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/v1.0/accounts", this::accounts);
		mServer.createContext("/v1.0/messagedispatcher", this::dispatch);
		mServer.start();
	}

	/** The address of a path of this server, e.g. url("/v1.0/accounts"). */
	public String url(final String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	/** The messages taken so far. */
	public synchronized List<Message> getMessages() {
		return new ArrayList<>(mMessages);
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void accounts(final HttpExchange x) throws IOException {
		if (authorized(x)) {
			answer(x, 200, "<accounts xmlns=\"http://api.esendex.com/ns/\"><account><reference>"
					+ escape(mReference) + "</reference><messagesremaining>" + mCredit
					+ "</messagesremaining></account></accounts>");
		}
	}

	private synchronized void dispatch(final HttpExchange x) throws IOException {
		if (!authorized(x)) {
			return;
		}
		final Document d;
		try {
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(x.getRequestBody());
		} catch (Exception e) {
			answer(x, 400, "<error>" + escape(e.toString()) + "</error>");
			return;
		}
		// Only the first from, to, body and sendat elements of the request are read, so a request
		// with several message elements is recorded as one message. The Esendex dispatcher, by
		// contrast, sends each message element of a request.
		final Message m = new Message(d);
		final int recipients = m.to == null ? 0 : m.to.split(",").length;
		if (!mReference.equals(text(d, "accountreference"))) {
			answer(x, 403, "<error>wrong account reference</error>");
		} else if (recipients > mCredit) {
			answer(x, 403, "<error>not enough credit</error>");
		} else {
			mCredit -= recipients;
			mMessages.add(m);
			System.out.println("Esendex stand-in took: " + m);
			// The answer carries a batch id but no messageheader elements, unlike Esendex, which
			// returns one messageheader per message sent.
			answer(x, 200, "<messageheaders batchid=\"" + UUID.randomUUID() + "\"/>");
		}
	}

	private boolean authorized(final HttpExchange x) throws IOException {
		if (mAuthorization.equals(x.getRequestHeaders().getFirst("Authorization"))) {
			return true;
		}
		answer(x, 401, "<error>unauthorized</error>");
		return false;
	}

	private static void answer(final HttpExchange x, final int status, final String xml)
			throws IOException {
		final byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml)
				.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	private static String text(final Document d, final String tag) {
		final NodeList l = d.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	private static String escape(final String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(final String[] args) throws IOException {
		final EsendexStub stub = new EsendexStub(args[0], args[1], args[2],
				Integer.parseInt(args[3]), Integer.parseInt(args[4]));
		System.out.println("Esendex stand-in at " + stub.url("/v1.0/"));
	}
}
