/*
 * Describes instant messaging rows as one entry: a fixed label text, the handle in data1 as the
 * row's text, and the type in data2.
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
 * The instant messaging data kind; its rows can carry presence and a status.
 */
class ImKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Email and instant messaging are the only kinds here passing true for status. Weight 60
		// sits between postal (50) and organization (70).
		DataKindEntry entry = createEntry(context, parser, attrs, true, "vnd.android.cursor.item/im", "data2", R.string.imLabelsGroup, 60, 0, new ValueFormatter(R.string.imLabelsGroup), new ValueFormatter("data1"));

		entry.fieldList.add(new FieldDefinition("data1", R.string.imLabelsGroup, InputType.TYPE_CLASS_TEXT));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "im";
	}
}
