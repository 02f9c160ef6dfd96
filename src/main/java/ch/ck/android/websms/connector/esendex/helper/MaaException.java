/*
 * A checked exception whose only added state is an int message id, set once in every constructor.
 * The three constructors differ only in whether a cause or a detail text is kept as well.
 */
package ch.ck.android.websms.connector.esendex.helper;

/**
 * A failure of an Esendex request, carrying the string resource id of the message shown to the user.
 */
public class MaaException extends Exception {
	private final int mMsgId;

	public MaaException(final int msgId) {
		mMsgId = msgId;
	}

	public MaaException(final Throwable cause, final int msgId) {
		super(cause);
		mMsgId = msgId;
	}

	public MaaException(final String message, final int msgId) {
		super(message);
		mMsgId = msgId;
	}

	public int getMsgId() {
		return mMsgId;
	}
}
