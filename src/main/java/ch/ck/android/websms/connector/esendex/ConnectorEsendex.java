/*
 * Plugs an Esendex account into the WebSMS connector framework, sending messages and fetching the
 * remaining credit. Each framework entry point (initSpec, updateSpec, doUpdate, doSend) hands its
 * Context to the shared EsendexProvider and clears it in a finally block. The provider needs that
 * Context to read the credentials, account reference and originator from preferences. A send runs
 * sendEsendexData: the default prefix becomes a region code, each recipient is parsed and
 * formatted as E.164, and the reused SmsSendRequest is filled and passed to the provider. A
 * balance update reuses CreditRequest the same way and writes its result into the spec.
 */
package ch.ck.android.websms.connector.esendex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import ch.ck.android.websms.connector.esendex.helper.MaaException;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.veldalor.android.websms.connector.common.Connector;
import de.veldalor.android.websms.connector.common.ConnectorCommand;
import de.veldalor.android.websms.connector.common.ConnectorSpec;
import de.veldalor.android.websms.connector.common.WebSMSException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connector for the Esendex SMS gateway.
 */
public class ConnectorEsendex extends Connector {
	
	public static final String TAG = "WebSMS.esendex";
	
	/** SubConnector ID. */
	private static final String ID_W_SENDER = "w_sender";
	
	/** Phone Number Util. */
	private PhoneNumberUtil mPhoneUtil = PhoneNumberUtil.getInstance();
	
	/**
	 * One provider is shared with both request objects below, so the Context set on it is the one
	 * they use when building and writing requests.
	 */
	private EsendexProvider mEsendexProvider = new EsendexProvider();
		
	/**
	 * Reused for every send; sendEsendexData clears it first so that recipients, delivery time and
	 * flash flag from an earlier send don't carry over.
	 */
	private SmsSendRequest mSmsSendRequest = new SmsSendRequest(mEsendexProvider);
	
	private CreditRequest mCreditRequest = new CreditRequest(mEsendexProvider);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ConnectorSpec initSpec(final Context context) {
		mEsendexProvider.setContext(context);
		try {
			final String name = context.getString(R.string.connector_esendex_name);
			final ConnectorSpec c = new ConnectorSpec(name);
			c.setAuthor(context.getString(R.string.connector_esendex_author));
			c.setBalance(null);
			c.setCapabilities(14);
			c.addSubConnector(ID_W_SENDER,context.getString(R.string.w_sender),5);
			return c;
		} finally {
			mEsendexProvider.setContext(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ConnectorSpec updateSpec(final Context context, final ConnectorSpec connectorSpec) {
		mEsendexProvider.setContext(context);
		try {
			final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			// Status comes from two preferences: enabled with a non-empty password gives ready,
			// enabled without a password gives STATUS_ENABLED, and disabled gives STATUS_INACTIVE
			// whatever the password.
			if (p.getBoolean(Preferences.PREFS_ENABLED, false)) {
				// connector is enabled
				if (p.getString(Preferences.PREFS_PASSWORD, "").length() > 0) {
					// password is set
					connectorSpec.setReady();
				} else {
					connectorSpec.setStatus(ConnectorSpec.STATUS_ENABLED);
				}
			} else {
				connectorSpec.setStatus(ConnectorSpec.STATUS_INACTIVE);
			}
		} finally {
			mEsendexProvider.setContext(null);
		}
		return connectorSpec;
	}
	
	/**
	 * Send data.
	 * 
	 * @param context
	 *            {@link Context}
	 * @param command
	 *            {@link ConnectorCommand}
	 */
	private void sendEsendexData(final Context context, final ConnectorCommand command) {
		try {
			mSmsSendRequest.clear();
			// The region code is resolved before any recipient is parsed, so a missing or bad
			// default prefix fails the send even when every recipient carries its own + prefix.
			final String regionCode = getRegionCode(context, command.getDefPrefix());
		
			// Set SMS Data
			mSmsSendRequest.set(normalizeRecipients(context, command.getRecipients(),regionCode), command.getText());
			mSmsSendRequest.setFlash(command.getFlashSMS());
			
			// -1 means no delayed send; any other value is taken as milliseconds since the epoch
			// for the delivery time.
			final long t = command.getSendLater();
			Log.i(TAG, "Delayed send:" + t);
			if (t != -1L) {
				Log.i(TAG, "Delayed send:" + new Date(t));
				mSmsSendRequest.setDeliveryTime(new Date(t));
			}
			mEsendexProvider.sendEsendexRequest(mSmsSendRequest);
		} catch(MaaException e) {
			Log.e(TAG, "Exception in sendEsendexData", e);
			throw new WebSMSException(context, e.getMsgId());
		} catch(WebSMSException e) {
			throw e;
		} catch(Exception e) {
			Log.e(TAG, "Exception in sendEsendexData", e);
			throw new WebSMSException(context, R.string.error_esendex_internal);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void doUpdate(final Context context, final Intent intent)
			throws WebSMSException {
		mEsendexProvider.setContext(context);
		try {
			updateBalance(context);
		} finally {
			mEsendexProvider.setContext(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void doSend(final Context context, final Intent intent)
			throws WebSMSException {
		mEsendexProvider.setContext(context);
		try {
			// Send
			sendEsendexData(context, new ConnectorCommand(intent));
		} finally {
			mEsendexProvider.setContext(null);
		}
	}

	/**
	 * Normalize phone numbers:
	 * 
	 *  - Take the number out of "Name &lt;number&gt;" recipients
	 *  - Parse with the libphonenumber
	 *  - Use the default region if no recipient prefix given
	 *  - Format as E.164
	 * 
	 * @param context
	 *            Context
	 * @param recipients
	 *            String[]
	 * @param regionCode
	 * 			  String default region code
	 * @return normalized recipients
	 */
	private String[] normalizeRecipients(final Context context, final String[] recipients, final String regionCode) {
		// Overwrites the caller's array in place and returns that same array.
		for (int i = 0; i < recipients.length; i++) {
			recipients[i] = normalizePhoneNumber(context, recipients[i], regionCode);
		}
		return recipients;
	}

	/**
	 * Normalize a single phone numbers.
	 * 
	 * @param context
	 *            Context
	 * @param number
	 *            phone number
	 * @param regionCode
	 * 			  String default region code
	 * @return normalized number
	 */
	private String normalizePhoneNumber(final Context context, String number, final String regionCode) {
		// Pulls the number out of "Name <+41 79 123 45 67>" style entries, giving "+41 79 123 45
		// 67"; a bare number without angle brackets is parsed unchanged.
		final Pattern p = Pattern.compile("<(\\+?[0-9 -]+)>"); //$NON-NLS-1$
		final Matcher m = p.matcher(number);
		if (m.find()) {
			number = m.group(1);
		}

		// parse phone number
		Phonenumber.PhoneNumber phoneNumber;
		try {
			// regionCode only applies to numbers without a leading +; with a + the number's own
			// country code is used.
			phoneNumber = mPhoneUtil.parse(number, regionCode);
		} catch (NumberParseException e) {
			throw new WebSMSException(context,
					R.string.error_esendex_phonenumber_invalid, number);
		}
		// Parsing also accepts numbers that are well formed but not valid in the numbering plan;
		// this second check rejects those with the same error.
		if (!mPhoneUtil.isValidNumber(phoneNumber)) {
			throw new WebSMSException(context,
					R.string.error_esendex_phonenumber_invalid, number);
		}
		// E.164 output is a leading + followed by the country code and national number, with no
		// spaces or dashes.
		return mPhoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
	}

	/**
	 * Get region code from a country code (used with default prefix).
	 * 
	 * @param context
	 *            Context
	 * @param defaultPrefix
	 *            String
	 * @return region code
	 */
	private String getRegionCode(final Context context, final String defaultPrefix) {
		if (defaultPrefix == null) {
			throw new WebSMSException(context,
					R.string.error_esendex_default_prefix_missing);
		}

		// For example, " +41 " trims to "+41", loses the plus to become "41" and parses to 41; a
		// lone "+" leaves an empty string and is reported as missing rather than invalid.
		String temp = defaultPrefix.trim();
		if (temp.length() == 0) {
			throw new WebSMSException(context,
					R.string.error_esendex_default_prefix_missing);
		}
		if (temp.charAt(0) == '+') {
			temp = temp.substring(1);
		}
		if (temp.length() == 0) {
			throw new WebSMSException(context,
					R.string.error_esendex_default_prefix_missing);
		}

		short countryCode;
		try {
			// Non-digit text, or a value above 32767 such as "99999", throws NumberFormatException
			// and is reported as an invalid prefix.
			countryCode = Short.parseShort(temp);
		} catch (NumberFormatException e) {
			throw new WebSMSException(context,
					R.string.error_esendex_default_prefix_invalid);
		}
		
		return mPhoneUtil.getRegionCodeForCountryCode(countryCode);
	}

	/**
	 * Update the current Esendex credit.
	 * 
	 * @param context
	 *            {@link Context}
	 */
	private void updateBalance(final Context context) {
		// Reset so that a value from an earlier update can't be reported if this response lacks
		// the credit element.
		mCreditRequest.clear();
		try {
			mEsendexProvider.sendEsendexRequest(mCreditRequest);
			ConnectorSpec s = getSpec(context);
			// If the response had no messagesremaining element, getCredits returns null and
			// toString throws; the generic catch below turns that into an internal error.
			s.setBalance(mCreditRequest.getCredits().toString());
			Log.d(TAG, "balance: " + s.getBalance());
		} catch(MaaException e) {
			Log.e(TAG, "Exception in updateBalance", e);
			throw new WebSMSException(context, e.getMsgId());
		} catch(Exception e) {
			Log.e(TAG, "Exception in updateBalance", e);
			throw new WebSMSException(context, R.string.error_esendex_internal);
		}
	}
	
}
