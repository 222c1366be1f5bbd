/*
 * Describes note rows as one entry with no type column; the note's text in data1 is both shown and
 * edited.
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
 * The note data kind.
 */
class NoteKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 90 places notes after the photo (80) and before websites (100).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/note", null, R.string.noteLabelsGroup, 90, 0, new ValueFormatter(R.string.noteLabelsGroup), new ValueFormatter("data1"));

		// Multi-line text that capitalizes the first letter of each sentence.
		entry.fieldList.add(new FieldDefinition("data1", R.string.noteLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "note";
	}
}
