/*
 * Describes website rows as one entry: a fixed label, the address in data1 as its text, and the
 * type in data2.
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
 * The website data kind.
 */
class WebsiteKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 100 comes after the note (90) and before group membership (110).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/website", "data2", R.string.websiteLabelsGroup, 100, 0, new ValueFormatter(R.string.websiteLabelsGroup), new ValueFormatter("data1"));

		// The URI text variation, fitted to web addresses.
		entry.fieldList.add(new FieldDefinition("data1", R.string.websiteLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "website";
	}
}
