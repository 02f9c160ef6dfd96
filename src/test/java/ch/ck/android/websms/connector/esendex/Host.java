/*
 * Sends one broadcast the way the host does, waits for the connector's ANSWER broadcast, and
 * returns the ConnectorSpec rebuilt from that answer's bundle. A temporary receiver catches the
 * answer. The main looper is idled in a loop: an INFO answer comes as soon as the looper runs,
 * while UPDATE and SEND answer later from another thread.
 */
package ch.ck.android.websms.connector.esendex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import de.veldalor.android.websms.connector.common.Connector;
import de.veldalor.android.websms.connector.common.ConnectorSpec;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host app: broadcasts an action to the connector and reads the spec back from its answer.
 */
final class Host {
	private Host() {
	}

	static ConnectorSpec call(final Intent intent) throws InterruptedException {
		final Context context = RuntimeEnvironment.getApplication();
		final AtomicReference<Intent> answer = new AtomicReference<>();
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context c, final Intent i) {
				answer.set(i);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(Connector.ACTION_ANSWER),
				Context.RECEIVER_EXPORTED);
		context.sendBroadcast(intent);
		// update and send answer from a thread of their own
		for (int i = 0; i < 1000 && answer.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		context.unregisterReceiver(receiver);
		// This fails when the answer is for a different action. If no answer came within 1000
		// waits of 10 ms, answer.get() is null and this line throws a NullPointerException
		// instead.
		assertEquals(intent.getAction(), answer.get().getStringExtra(Connector.EXTRA_ACTION));
		return new ConnectorSpec(answer.get().getBundleExtra(Connector.EXTRA_SPEC));
	}
}
