/*
 * Checks the spec the connector gives in answer to INFO, and how its status follows the saved
 * preferences. With fresh preferences the spec is inactive and carries no balance and no error.
 * Saving enabled makes it enabled. Saving a password after that makes it ready, even though no
 * account or username has been saved.
 */
package ch.ck.android.websms.connector.esendex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.veldalor.android.websms.connector.common.Connector;
import de.veldalor.android.websms.connector.common.ConnectorSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectorEsendexInfoTest {
	@Test
	public void infoAnswersTheSpecWithTheStatusOfTheSettings() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent info = new Intent(Connector.ACTION_INFO);

		// The Connector shown runs neither doUpdate nor doSend for INFO, so no request is made
		// here.
		ConnectorSpec spec = Host.call(info);
		assertEquals("Esendex", spec.getName());
		assertEquals(context.getString(R.string.connector_esendex_author), spec.getAuthor());
		assertEquals(14, spec.getCapabilities());
		assertEquals(5, spec.getSubConnector("w_sender").getInt("features"));
		assertNull(spec.getBalance());
		assertNull(spec.getErrorMessage());
		assertEquals(ConnectorSpec.STATUS_INACTIVE, spec.getStatus());

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(Preferences.PREFS_ENABLED, true).commit();
		// commit() writes at once, before it returns, so the next INFO broadcast already reads the
		// new value.
		assertEquals(ConnectorSpec.STATUS_ENABLED, Host.call(info).getStatus());

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Preferences.PREFS_PASSWORD, "secret").commit();
		assertEquals(ConnectorSpec.STATUS_READY, Host.call(info).getStatus());
	}
}
