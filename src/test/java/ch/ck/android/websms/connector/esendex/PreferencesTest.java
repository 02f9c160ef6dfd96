/*
 * Opens the Preferences activity and checks that its screen has five preferences of the expected
 * types. It then edits the password and enabled preferences through the screen's own objects.
 * Finally it checks that an INFO broadcast now reports ready, which shows that the keys the screen
 * saves under are the ones the connector reads.
 */
package ch.ck.android.websms.connector.esendex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.text.InputType;

import de.veldalor.android.websms.connector.common.Connector;
import de.veldalor.android.websms.connector.common.ConnectorSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void whatTheScreenSavesIsWhatTheConnectorReads() throws Exception {
		final Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
		final PreferenceScreen screen = activity.getPreferenceScreen();
		assertEquals(5, screen.getPreferenceCount());
		for (String key : new String[] {Preferences.PREFS_ACCOUNT, Preferences.PREFS_USERNAME,
				Preferences.PREFS_ORIGINATOR}) {
			assertTrue(key, screen.findPreference(key) instanceof EditTextPreference);
		}
		final EditTextPreference password =
				(EditTextPreference) screen.findPreference(Preferences.PREFS_PASSWORD);
		// Masking keeps only the variation bits, so class bits such as TYPE_CLASS_TEXT do not
		// affect the comparison.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				password.getEditText().getInputType() & InputType.TYPE_MASK_VARIATION);

		// Robolectric gives each test empty preferences, so the connector starts out inactive
		// here.
		assertEquals(ConnectorSpec.STATUS_INACTIVE,
				Host.call(new Intent(Connector.ACTION_INFO)).getStatus());
		password.setText("secret");
		((CheckBoxPreference) screen.findPreference(Preferences.PREFS_ENABLED)).setChecked(true);
		assertEquals(ConnectorSpec.STATUS_READY,
				Host.call(new Intent(Connector.ACTION_INFO)).getStatus());
	}
}
