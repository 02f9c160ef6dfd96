/*
 * Stand-in for the host app's connector API, which no registry serves: only what this connector
 * calls. The host puts these extras in its send broadcast.
 */
package de.veldalor.android.websms.connector.common;

import android.content.Intent;

/**
 * The message that the host's send broadcast carries.
 */
public final class ConnectorCommand {
	/** String: the default prefix, e.g. "+41". */
	public static final String EXTRA_DEFPREFIX = "defprefix";
	/** String[]: the recipients, "Name &lt;number&gt;" or a bare number. */
	public static final String EXTRA_RECIPIENTS = "recipients";
	/** String: the text. */
	public static final String EXTRA_TEXT = "text";
	/** boolean: send as flash SMS. */
	public static final String EXTRA_FLASHSMS = "flashsms";
	/** long: when to send, in epoch milliseconds; -1 or none for now. */
	public static final String EXTRA_SENDLATER = "sendlater";

	private final Intent mIntent;

	public ConnectorCommand(final Intent intent) {
		mIntent = intent;
	}

	public String getDefPrefix() {
		return mIntent.getStringExtra(EXTRA_DEFPREFIX);
	}

	public String[] getRecipients() {
		return mIntent.getStringArrayExtra(EXTRA_RECIPIENTS);
	}

	public String getText() {
		return mIntent.getStringExtra(EXTRA_TEXT);
	}

	public boolean getFlashSMS() {
		return mIntent.getBooleanExtra(EXTRA_FLASHSMS, false);
	}

	public long getSendLater() {
		return mIntent.getLongExtra(EXTRA_SENDLATER, -1L);
	}
}
