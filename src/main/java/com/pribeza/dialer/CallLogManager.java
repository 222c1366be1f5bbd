/*
 * Static, stateless helpers for the contact screens. Two are equality tests used when merging
 * detail rows: data is compared by its kind, and intents by their filter fields. The others build
 * a chat intent from a data row's values and delete a number's call log rows.
 */
package com.pribeza.dialer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Helpers of the contact screens.
 */
public class CallLogManager {
    /**
     * Chat hosts by Im.PROTOCOL_* code; a custom protocol (-1) names its host in data6.
     */
    private static final String[] imHosts = {
        "aim", "msn", "yahoo", "skype", "qq", "gtalk", "icq", "jabber", "netmeeting"
    };

    /**
     * True when the text holds at least one printable character.
     */
    public static boolean isGraphic(String text) {
        return TextUtils.isGraphic(text);
    }

    /**
     * Phone numbers match as numbers, so differently written forms of one number are one datum;
     * other data match only as equal text.
     */
    static boolean dataMatches(Context context, String mime1, String data1, String mime2, String data2) {
        // Both rows must be phone numbers for the number comparison. A phone number checked
        // against any other kind falls back to plain text equality.
        if ("vnd.android.cursor.item/phone_v2".equals(mime1) && "vnd.android.cursor.item/phone_v2".equals(mime2)) {
            return PhoneNumberUtils.compare(context, data1, data2);
        }
        return TextUtils.equals(data1, data2);
    }

    /**
     * Two missing intents match, so rows without a second action can still merge.
     */
    static boolean intentsMatch(Intent intent1, Intent intent2) {
        if (intent1 == null || intent2 == null) {
            return intent1 == intent2;
        }
        // filterEquals compares action, data, type, class and categories but not extras, so
        // intents that differ only in extras match.
        return intent1.filterEquals(intent2);
    }

    /**
     * A chat with the handle in data1. An email row chats over gtalk; null when no host is known.
     */
    static Intent buildImIntent(ContentValues values) {
        // Email rows always use Im.PROTOCOL_GOOGLE_TALK (5). Other rows take the protocol code
        // from data5, which may be missing.
        Integer protocol = "vnd.android.cursor.item/email_v2".equals(values.getAsString("mimetype")) ? Integer.valueOf(Im.PROTOCOL_GOOGLE_TALK) : values.getAsInteger("data5");
        // Example: data5 of 2 gives "yahoo". A data5 of -1, a missing data5 or a code of 9 or more
        // falls back to the custom host in data6.
        String host = protocol != null && protocol.intValue() >= 0 && protocol.intValue() < imHosts.length ? imHosts[protocol.intValue()] : values.getAsString("data6");
        String handle = values.getAsString("data1");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(handle)) {
            return null;
        }
        Uri uri = new Uri.Builder().scheme("imto").authority(host.toLowerCase()).appendPath(handle).build();
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Deletes every call-log row of the number.
     */
    static void deleteCalls(Context context, String number) {
        // The number must equal the stored NUMBER text exactly. It is passed as a selection
        // argument rather than written into the SQL.
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[] { number });
    }
}
