/*
 * Stand-in for the host app's connector API, which no registry serves: only what this connector
 * calls, written from its callers. The host broadcasts INFO, UPDATE or SEND to the connector; the
 * connector answers each with an ANSWER broadcast that carries its ConnectorSpec.
 */
package de.veldalor.android.websms.connector.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A connector: a {@link BroadcastReceiver} that answers the host's broadcasts.
 */
public abstract class Connector extends BroadcastReceiver {
	/** The host asks for the connector's spec. */
	public static final String ACTION_INFO = "de.veldalor.android.websms.connector.common.INFO";
	/** The host asks the connector to update its spec, e.g. the balance. */
	public static final String ACTION_UPDATE = "de.veldalor.android.websms.connector.common.UPDATE";
	/** The host asks the connector to send the message that the extras of {@link ConnectorCommand} hold. */
	public static final String ACTION_SEND = "de.veldalor.android.websms.connector.common.SEND";
	/** The connector's answer to each of the three. */
	public static final String ACTION_ANSWER = "de.veldalor.android.websms.connector.common.ANSWER";
	/** Extra of the answer: the action answered. */
	public static final String EXTRA_ACTION = "action";
	/** Extra of the answer: the spec as a Bundle, read back with {@link ConnectorSpec#ConnectorSpec(android.os.Bundle)}. */
	public static final String EXTRA_SPEC = "spec";

	/** The spec of the current call, one for each thread that runs a call. */
	private final ThreadLocal<ConnectorSpec> mSpec = new ThreadLocal<>();

	public abstract ConnectorSpec initSpec(Context context);

	public abstract ConnectorSpec updateSpec(Context context, ConnectorSpec connectorSpec);

	protected abstract void doUpdate(Context context, Intent intent) throws WebSMSException;

	protected abstract void doSend(Context context, Intent intent) throws WebSMSException;

	/** The spec of the current call, made by initSpec and refreshed by updateSpec. */
	public final ConnectorSpec getSpec(final Context context) {
		return mSpec.get();
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (ACTION_INFO.equals(action)) {
			run(context, intent);
		} else if (ACTION_UPDATE.equals(action) || ACTION_SEND.equals(action)) {
			// network I/O is not allowed on the main thread
			final PendingResult result = goAsync();
			new Thread(() -> {
				try {
					run(context, intent);
				} finally {
					result.finish();
				}
			}).start();
		}
	}

	private void run(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final ConnectorSpec spec = updateSpec(context, initSpec(context));
		mSpec.set(spec);
		try {
			if (ACTION_UPDATE.equals(action)) {
				doUpdate(context, intent);
			} else if (ACTION_SEND.equals(action)) {
				doSend(context, intent);
			}
		} catch (WebSMSException e) {
			spec.setErrorMessage(e.getMessage());
		} finally {
			mSpec.remove();
		}
		final Intent answer = new Intent(ACTION_ANSWER);
		answer.putExtra(EXTRA_ACTION, action);
		answer.putExtra(EXTRA_SPEC, spec.getBundle());
		context.sendBroadcast(answer);
	}
}
