/*
 * Stand-in for the host app's connector API, which no registry serves: only what this connector
 * calls.
 */
package de.veldalor.android.websms.connector.common;

import android.content.Context;

/**
 * An error that ends a connector's call; its message reaches the host in the answer.
 */
public class WebSMSException extends RuntimeException {
	/**
	 * @param resId the string resource of the message
	 * @param more the text filled into the message's place holders, e.g. the rejected number
	 */
	public WebSMSException(final Context context, final int resId, final String... more) {
		super(context.getString(resId, (Object[]) more));
	}
}
