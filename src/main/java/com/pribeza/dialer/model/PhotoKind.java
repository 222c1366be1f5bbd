/*
 * Describes photo rows as one entry with no type column and no text formatter. Its single field is
 * data15 rather than data1.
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
 * The photo data kind. The photo is an image (data15), so its rows give no text.
 */
class PhotoKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 80 places the photo between organization (70) and note (90).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/photo", null, R.string.photoLabelsGroup, 80, 0, new ValueFormatter(R.string.photoLabelsGroup), null);

		// TYPE_NULL, because the image is not entered as text.
		entry.fieldList.add(new FieldDefinition("data15", R.string.photoLabelsGroup, InputType.TYPE_NULL));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "photo";
	}
}
