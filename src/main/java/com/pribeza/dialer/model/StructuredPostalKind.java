/*
 * Describes postal rows as one entry: a fixed label, data1 as both the shown text and the one
 * field, and the address type in data2.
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
 * The postal address data kind, edited as one formatted address.
 */
class StructuredPostalKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 50 comes after email (40) and before instant messaging (60).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/postal-address_v2", "data2", R.string.postalLabelsGroup, 50, 0, new ValueFormatter(R.string.postalLabelsGroup), new ValueFormatter("data1"));

		// A postal-address text field that accepts several lines.
		entry.fieldList.add(new FieldDefinition("data1", R.string.postalLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "structured_postal";
	}
}
