/*
 * Stand-in for the host app's connector API, which no registry serves: only what this connector
 * calls and what the host reads back from the answer.
 */
package de.veldalor.android.websms.connector.common;

import android.os.Bundle;

/**
 * What a connector tells the host about itself, held in a Bundle that travels in the answer.
 */
public class ConnectorSpec {
	/** Not enabled. */
	public static final short STATUS_INACTIVE = 0;
	/** Enabled, but not ready. */
	public static final short STATUS_ENABLED = 1;
	/** Ready to send. */
	public static final short STATUS_READY = 2;

	private final Bundle mBundle;

	public ConnectorSpec(final String name) {
		mBundle = new Bundle();
		mBundle.putString("name", name);
	}

	/** Reads a spec back from the Bundle of an answer. */
	public ConnectorSpec(final Bundle bundle) {
		mBundle = bundle;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getName() {
		return mBundle.getString("name");
	}

	public void setAuthor(final String author) {
		mBundle.putString("author", author);
	}

	public String getAuthor() {
		return mBundle.getString("author");
	}

	public void setBalance(final String balance) {
		mBundle.putString("balance", balance);
	}

	public String getBalance() {
		return mBundle.getString("balance");
	}

	public void setCapabilities(final int capabilities) {
		mBundle.putInt("capabilities", capabilities);
	}

	public int getCapabilities() {
		return mBundle.getInt("capabilities");
	}

	public void addSubConnector(final String id, final String name, final int features) {
		final Bundle sub = new Bundle();
		sub.putString("name", name);
		sub.putInt("features", features);
		mBundle.putBundle("sub_" + id, sub);
	}

	/** The sub connector's name and features, null when there is none of that id. */
	public Bundle getSubConnector(final String id) {
		return mBundle.getBundle("sub_" + id);
	}

	public void setStatus(final short status) {
		mBundle.putShort("status", status);
	}

	public void setReady() {
		setStatus(STATUS_READY);
	}

	public short getStatus() {
		return mBundle.getShort("status");
	}

	public void setErrorMessage(final String message) {
		mBundle.putString("error", message);
	}

	/** The message of the WebSMSException that ended the call, null on success. */
	public String getErrorMessage() {
		return mBundle.getString("error");
	}
}
