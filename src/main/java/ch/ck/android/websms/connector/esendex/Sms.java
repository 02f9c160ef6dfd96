/*
 * Holds one outgoing message: its text, recipient numbers, optional delivery time and flash flag,
 * with clear resetting all four for reuse.
 */
package ch.ck.android.websms.connector.esendex;

import java.util.Date;

public class Sms {
	String mMessage;

	String[] mNumbers;

	Date mDeliveryTime;

	boolean mFlash;

	public void setNumbers(final String[] numbers) {
		// set normalizes this copy, so the caller's array is left unchanged.
		this.mNumbers = numbers.clone();
	}

	public String[] getNumbers() {
		return this.mNumbers;
	}

	public void setMessage(final String message) {
		this.mMessage = message;
	}

	public String getMessage() {
		return this.mMessage;
	}

	public void clear() {
		this.mNumbers = null;
		this.mMessage = null;
		this.mFlash = false;
		this.mDeliveryTime = null;
	}

	public void set(final String[] numbers, final String message) {
		setNumbers(numbers);
		for (int i = 0; i < mNumbers.length; i++) {
			mNumbers[i] = normalizePhoneNumber(mNumbers[i]);
		}
		setMessage(message);
	}
	
	protected String normalizePhoneNumber(final String number) {
		// Strips spaces, and a 10-character result starting with 0 has that 0 replaced by "41":
		// "079 123 45 67" becomes "0791234567", then "41791234567". Numbers already in E.164 start
		// with + and only lose spaces.
		final String s = number.replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (s.length() == 10 && s.startsWith("0")) {
			return "41" + s.substring(1);
		}
		return s;
	}

	public void setFlash(boolean flash) {
		this.mFlash = flash;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.mDeliveryTime = deliveryTime;
	}

}
