/*
 * Describes phone rows as one entry: a fixed label, the number in data1 as its text, the type in
 * data2, and the phone keyboard for editing.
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
 * The phone number data kind.
 */
class PhoneKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 30 puts numbers after the nickname (20) and before email (40).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/phone_v2", "data2", R.string.phoneLabelsGroup, 30, 0, new ValueFormatter(R.string.phoneLabelsGroup), new ValueFormatter("data1"));

		entry.fieldList.add(new FieldDefinition("data1", R.string.phoneLabelsGroup, InputType.TYPE_CLASS_PHONE));

		// Types such as Mobile must be added to entry.typeList as LabelItems before this call,
		// which freezes the list.
		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "phone";
	}
}
