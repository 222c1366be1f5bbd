package com.pribeza.dialer;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.internal.telephony.ITelephony;

/**
 * Static-only dispatcher for dialer special codes. The private constructor blocks instantiation.
 */
public class SpecialCharSequenceMgr {
    private static final String TAG = "SpecialCharSequenceMgr";

    private SpecialCharSequenceMgr() {
    }

    /**
     * Always passes isOnKeyUp as false.
     */
    static boolean handleSpecialCode(Context context, String input, EditText textField) {
        return handleAllCodes(context, input, false, textField);
    }
    
    static boolean handleDeviceInfoCode(Context context, String input, boolean isOnKeyUp) {
    	// Only the exact string *#06# matches. Phone types other than CDMA and GSM return false,
    	// so the remaining handlers still run.
    	if (input.equals("*#06#"))
    		{
    		int phoneType = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
    		 switch (phoneType) {
                 case TelephonyManager.PHONE_TYPE_CDMA:
        			showDeviceMeid(context, isOnKeyUp);
                     return true;
                 case TelephonyManager.PHONE_TYPE_GSM:
                	 showDeviceId(context, isOnKeyUp);
                     return true;
             }    		
    		}
    	return false;
    }
    
    static boolean handleAllCodes(Context context, String input, boolean isOnKeyUp, EditText textField) {
        //get rid of the separators so that the string gets parsed correctly
        String dialString = PhoneNumberUtils.stripSeparators(input);

        // Separators are stripped first so they cannot break the matches below. The first handler
        // returning true ends the chain, so a string is handled only by the earliest handler that
        // accepts it.
        return handleDeviceInfoCode(context, dialString, isOnKeyUp)
                || handlePinCode(context, dialString)
				|| handleAdnQuery(context, dialString, textField)
                || handleSecretCode(context, dialString)
	            || handleFactoryTestCode(context, dialString);
    }

    /**
     * Handles secret codes in the form of *#*#code#*#* or *#code#*.
     * If a secret code is encountered an Intent with the android_secret_code://<code>
     * URI is broadcast.
     *
     * @param context the context to use
     * @param input the text to check for a secret code in
     * @return true if a secret code was encountered
     */
    static boolean handleSecretCode(Context context, String input) {
        // Secrets must be enclosed in *#*# and #*#*, or in *# and #*.
        int len = input.length();
        // The long form drops four characters at each end, so "*#*#1234#*#*" broadcasts code
        // "1234". The short form drops two, so "*#1234#*" also gives "1234".
        if (input.matches("^\\*#\\*#[\\d\\+N;,]+#\\*#\\*$")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + input.substring(4, len - 4)));
            context.sendBroadcast(intent);
            return true;
        } else if (input.matches("^\\*#[\\d\\+N;,]+#\\*$")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + input.substring(2, len - 2)));
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Handle ADN requests by querying the SIM contact at the given index
     * and filling its number into the text field.
     *
     * @param context the context to use
     * @param input the text to check for ADN code
     * @param textField the EditText view that contains the text
     * @return true if the input is an ADN code and we handled it
     */
    static boolean handleAdnQuery(Context context, String input, EditText textField) {

    	KeyguardManager km = (KeyguardManager)context.getSystemService(
                Context.KEYGUARD_SERVICE);
		// Declines while the keyguard restricts input, so SIM contacts are not queried from a
		// locked screen.
		if (km.inKeyguardRestrictedInputMode()) {
    		return false;
    	}

        String dialString = null;

        int len = input.length();
        // a valid command is one to three characters followed by #
        if (len > 1 && len < 5 && input.endsWith("#"))  {
            try {
                dialString = input.substring(0, len - 1);
                int index  = Integer.parseInt(dialString);
                AdnQueryHandler queryHandler = new AdnQueryHandler(
                        context.getContentResolver());

                AdnQueryCookie textFieldObserver = new AdnQueryCookie(
                        index - 1, queryHandler, AdapterView.INVALID_POSITION);
                textFieldObserver.contactIndex = index - 1;
                textFieldObserver.setTextField(textField);

                textFieldObserver.progressDialog = new ProgressDialog(context);
                textFieldObserver.progressDialog.setTitle(2131427630);
                textFieldObserver.progressDialog.setMessage(context.getText(2131427629));
                textFieldObserver.progressDialog.setIndeterminate(true);
                textFieldObserver.progressDialog.setCancelable(true);
                // The cookie is also the dialog's cancel listener, so cancelling the dialog
                // reaches the query's observer.
                textFieldObserver.progressDialog.setOnCancelListener(textFieldObserver);
                textFieldObserver.progressDialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                textFieldObserver.progressDialog.show();

                // Requests only the number column of the SIM ADN table. The dialog is already
                // showing at this point.
                queryHandler.startQuery(
                        AdapterView.INVALID_POSITION, textFieldObserver,
                        Uri.parse("content://icc/adn"), new String[]{"number"}, null, null, null);
                // Returns true once the query is issued, before any number is filled in.
                return true;
            } catch (NumberFormatException ex) {
                // Ignore
            }
        }
        return false;
    }

    static boolean handlePinCode(Context context, String input) {
        // Only strings starting with **04 or **05 and ending in # go to the phone service. A
        // RemoteException is logged and yields false.
        if ((input.startsWith("**04") || input.startsWith("**05")) && input.endsWith("#")) {
			try {
                    return ITelephony.Stub.asInterface(ServiceManager.getService("phone")).handlePinMmi(input);
            } catch (RemoteException e) {
                    Log.e(TAG, "Failed to handlePinMmi due to remote exception");
            }
		}
        return false;
    }

    /**
     * Cette fonction gère les codes secrets pour vous connecter à l'écran de test d'usine.
     */
    static boolean handleFactoryTestCode(Context context, String input) {
		// Exact matches only. The first two codes open the same activity, the second with
		// isFullTest set. A launch failure is swallowed and returns false, for *564# as well.
		if(input.equals("*2488378#")) {
				Intent intent = new Intent();
				intent.setClassName("com.applestyle.android.factorytest","com.applestyle.android.factorytest.FactoryTest");
				try {
					context.startActivity(intent);
					return true;
				} catch(Exception e) {
				}
		}else if(input.equals("*2488378*#")) {
				Intent intent = new Intent();
				intent.putExtra("isFullTest", true);
				intent.setClassName("com.applestyle.android.factorytest","com.applestyle.android.factorytest.FactoryTest");
				try {
					context.startActivity(intent);
					return true;
				} catch(Exception e) {
				}
		} else if (input.equals("*564#")) {
				Intent intent = new Intent();
		        intent.setClassName("com.android.phone", "com.android.phone.ReadDumpView");
				try {
					context.startActivity(intent);
					return true;
				} catch(Exception e) {
				}
		}
		return false;
	}

    
    /**
     * Shows getDeviceId in a dialog that only the OK button can close.
     */
    static void showDeviceId(Context context, boolean isOnKeyUp) {
        final String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
        new AlertDialog.Builder(context)
            .setTitle(2131427621)
            .setMessage(imei)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false)
            .show();
    }

    /**
     * Shows the same getDeviceId value as showDeviceId, under a different title. On CDMA phones
     * this value is the MEID or ESN.
     */
    static void showDeviceMeid(Context context, boolean isOnKeyUp) {
        final String meid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
        new AlertDialog.Builder(context)
            .setTitle(2131427622)
            .setMessage(meid)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false)
            .show();
    }


}
