/*
 * Describes email rows as one entry. Its label is a fixed resource text, its main text is the
 * address in data1, its type is in data2, and it allows presence.
 */
package com.pribeza.dialer.model;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.collect.Lists;
import com.pribeza.dialer.R;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The email address data kind; its rows can carry presence and a status.
 */
class EmailKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 40 places email after phone numbers (30) and before postal addresses (50).
		DataKindEntry entry = createEntry(context, parser, attrs, true, "vnd.android.cursor.item/email_v2", "data2", R.string.emailLabelsGroup, 40, 0, new ValueFormatter(R.string.emailLabelsGroup), new ValueFormatter("data1"));

		// The one editable field uses the email-address keyboard variation.
		entry.fieldList.add(new FieldDefinition("data1", R.string.emailLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "email";
	}
}
