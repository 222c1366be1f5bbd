/*
 * Describes group membership rows as one entry with no type column and no main-text formatter.
 * Only the fixed label text is available for such a row.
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
 * The group membership data kind. Its row holds a group's id (data1), which is no text to show.
 */
class GroupMembershipKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		// Weight 110 comes right after websites (100).
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/group_membership", null, R.string.groupsLabelsGroup, 110, 0, new ValueFormatter(R.string.groupsLabelsGroup), null);

		// TYPE_NULL means the group id is not typed in as text.
		entry.fieldList.add(new FieldDefinition("data1", R.string.groupsLabelsGroup, InputType.TYPE_NULL));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "group_membership";
	}
}
