/*
 * Drives UPDATE and SEND broadcasts through Host against a local EsendexStub account with 25
 * credits. Each test reads back the balance or error message in the answer and, for sends, the
 * messages the server recorded. Before each test, the provider's static URLs are pointed at that
 * server and the default preferences are given the matching account and login. After each test,
 * the server is stopped.
 */
package ch.ck.android.websms.connector.esendex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.veldalor.android.websms.connector.common.Connector;
import de.veldalor.android.websms.connector.common.ConnectorCommand;
import de.veldalor.android.websms.connector.common.ConnectorSpec;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.esendex.EsendexStub;

/**
 * Balance updates and sends against the Esendex stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorEsendexServerTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private EsendexStub mStub;

	@Before
	public void startStandIn() throws Exception {
		// Port 0 takes a free port, and url() reads the chosen port back.
		mStub = new EsendexStub("EX0012345", "user@example.com", "secret", 25, 0);
		// These fields are static, so a test that changes one keeps it changed until the next
		// @Before sets it again.
		EsendexProvider.mAccountsUrl = mStub.url("/v1.0/accounts");
		EsendexProvider.mMessageDispatchUrl = mStub.url("/v1.0/messagedispatcher");
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(Preferences.PREFS_ENABLED, true)
				.putString(Preferences.PREFS_ACCOUNT, "EX0012345")
				.putString(Preferences.PREFS_USERNAME, "user@example.com")
				.putString(Preferences.PREFS_PASSWORD, "secret").commit();
	}

	@After
	public void stopStandIn() {
		mStub.stop();
	}

	private ConnectorSpec update() throws InterruptedException {
		return Host.call(new Intent(Connector.ACTION_UPDATE));
	}

	/**
	 * A sendLater of -1 asks for an unscheduled send; ConnectorCommand gives the same -1 when the
	 * extra is missing.
	 */
	private ConnectorSpec send(final String defPrefix, final long sendLater,
			final String... recipients) throws InterruptedException {
		final Intent send = new Intent(Connector.ACTION_SEND);
		send.putExtra(ConnectorCommand.EXTRA_DEFPREFIX, defPrefix);
		send.putExtra(ConnectorCommand.EXTRA_RECIPIENTS, recipients);
		send.putExtra(ConnectorCommand.EXTRA_TEXT, "Hello from the test");
		send.putExtra(ConnectorCommand.EXTRA_SENDLATER, sendLater);
		return Host.call(send);
	}

	@Test
	public void updateReportsTheCreditAsBalance() throws Exception {
		final ConnectorSpec spec = update();
		assertNull(spec.getErrorMessage());
		assertEquals("25", spec.getBalance());
	}

	@Test
	public void updateWithAWrongPasswordIsAnEsendexError() throws Exception {
		// EsendexStub answers a wrong password with 401, and the test expects this to surface as
		// the internal Esendex error, not as a connection error.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(Preferences.PREFS_PASSWORD, "wrong").commit();
		final ConnectorSpec spec = update();
		assertEquals(mContext.getString(R.string.error_esendex_internal), spec.getErrorMessage());
		assertNull(spec.getBalance());
	}

	@Test
	public void updateWithoutMessagesRemainingIsAnEsendexError() throws Exception {
		final HttpServer server =
				HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			// A length of 0 lets the body be sent chunked; the body holds no account, so there is
			// no messagesremaining to read.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("<accounts/>".getBytes(StandardCharsets.UTF_8));
			x.close();
		});
		server.start();
		EsendexProvider.mAccountsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			assertEquals(mContext.getString(R.string.error_esendex_internal),
					update().getErrorMessage());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void updateWithNoServerIsAConnectionError() throws Exception {
		// With nothing listening, the request cannot connect, which gives error_connection instead
		// of the internal error.
		mStub.stop();
		assertEquals(mContext.getString(R.string.error_connection), update().getErrorMessage());
	}

	@Test
	public void sendPostsOneMessageToAllRecipients() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString(Preferences.PREFS_ORIGINATOR, "+41 79-123 45 67").commit();
		// One recipient is a name with a local number in angle brackets, the other is a spaced
		// international number, and the originator has spaces and a dash. The asserts expect
		// digits after a plus sign, the local leading 0 replaced by the prefix, and both
		// recipients joined by a comma in one message.
		assertNull(send("+41", -1L, "Anna <079 123 45 67>", "+41 78 765 43 21").getErrorMessage());
		assertEquals(1, mStub.getMessages().size());
		final EsendexStub.Message m = mStub.getMessages().get(0);
		assertEquals("+41791234567,+41787654321", m.to);
		assertEquals("Hello from the test", m.body);
		assertEquals("+41791234567", m.from);
		assertNull(m.sendat);
		// EsendexStub charges one credit per recipient, so 25 − 2 = 23.
		assertEquals("23", update().getBalance());
	}

	@Test
	public void scheduledSendGivesTheTimeInUtc() throws Exception {
		final TimeZone zone = TimeZone.getDefault();
		// Zurich is an hour ahead of UTC in March, so local time would read 15:37. The default
		// zone is restored in finally so that other tests are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zurich"));
		try {
			final long at = Instant.parse("2027-03-01T14:37:52Z").toEpochMilli();
			assertNull(send("+41", at, "0791234567").getErrorMessage());
		} finally {
			TimeZone.setDefault(zone);
		}
		// 14:37:52 UTC arrives as 14:37:00Z: still in UTC, with the seconds cut off.
		assertEquals("2027-03-01T14:37:00Z", mStub.getMessages().get(0).sendat);
	}

	@Test
	public void badInputsEndTheSendWithTheirOwnError() throws Exception {
		// The bad number is the second recipient, yet no message is recorded at the end, so every
		// recipient is checked before anything is posted.
		assertEquals(mContext.getString(R.string.error_esendex_phonenumber_invalid, "12345"),
				send("+41", -1L, "Anna <079 123 45 67>", "12345").getErrorMessage());
		assertEquals(mContext.getString(R.string.error_esendex_default_prefix_missing),
				send("", -1L, "0791234567").getErrorMessage());
		assertEquals(mContext.getString(R.string.error_esendex_default_prefix_invalid),
				send("+4x", -1L, "0791234567").getErrorMessage());
		// The cast passes a null array, not an array holding one null, so the intent carries no
		// recipients.
		assertEquals(mContext.getString(R.string.error_esendex_internal),
				send("+41", -1L, (String[]) null).getErrorMessage());
		assertTrue(mStub.getMessages().isEmpty());
	}
}
