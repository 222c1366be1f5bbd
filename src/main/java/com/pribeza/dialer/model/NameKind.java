/*
 * Describes structured name rows as one entry with no type column and no text formatter. The name
 * is edited through data1 only.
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
 * The structured name data kind. Its rows give no text of their own: the contact's header shows the name.
 */
class NameKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 10 is the lowest of all the kinds here, so the name comes first.
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/name", null, R.string.nameLabelsGroup, 10, 0, new ValueFormatter(R.string.nameLabelsGroup), null);

		// Person-name text input, the same input that nickname and relationship use.
		entry.fieldList.add(new FieldDefinition("data1", R.string.nameLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "name";
	}
}
