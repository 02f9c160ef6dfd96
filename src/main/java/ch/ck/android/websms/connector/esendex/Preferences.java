/*
 * Shows the connector's settings screen from an XML resource; the key constants name the
 * shared-preference entries that ConnectorEsendex and EsendexProvider read.
 */
package ch.ck.android.websms.connector.esendex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences.
 */
public final class Preferences extends PreferenceActivity {
	
	public static final String PREFS_ENABLED = "enable_esendex";

	public static final String PREFS_ACCOUNT = "account_esendex";

	public static final String PREFS_USERNAME = "username_esendex";

	public static final String PREFS_PASSWORD = "password_esendex";

	public static final String PREFS_ORIGINATOR = "originator_esendex";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.connector_esendex_prefs);
	}
	
}
