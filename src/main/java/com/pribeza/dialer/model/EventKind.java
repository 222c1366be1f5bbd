/*
 * Describes event rows as one entry: a fixed label text, the event's date read from data1 as its
 * text, the type in data2, and no presence.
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
 * The event data kind, such as a birthday.
 */
class EventKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 120 puts events after group membership (110) and before relationships (140).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/contact_event", "data2", R.string.eventLabelsGroup, 120, 0, new ValueFormatter(R.string.eventLabelsGroup), new ValueFormatter("data1"));

		// A date input type, so the field is entered as a date rather than as free text.
		entry.fieldList.add(new FieldDefinition("data1", R.string.eventLabelsGroup, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "event";
	}
}
