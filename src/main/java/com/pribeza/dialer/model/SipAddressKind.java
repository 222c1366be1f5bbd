/*
 * Turns a sip_address definition into one data kind entry for the SIP address MIME type.
 * parseDataKind builds the entry through createEntry, adds a single field for the data1 column,
 * calls finishEntry and returns a one-element list; getTagName supplies the key that
 * DataKindRegistry registers this kind under.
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
 * The SIP address data kind.
 * <p>
 * 功能: 构造自定义数据模型
 * <b>Note</b>: 所有的DataKinds都继承此父类DataKind，它们各自实现各自Xml属性及字段
 */
class SipAddressKind extends DataKind
{
	@Override
	public List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs)
	{
		DataKindEntry entry = createEntry(context, parser, attrs, false, "vnd.android.cursor.item/sip_address", null, R.string.sipLabelsGroup, 130, 2130968661, new ValueFormatter(R.string.sipLabelsGroup), new ValueFormatter("data1"));

		entry.fieldList.add(new FieldDefinition("data1", R.string.sipLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));

		finishEntry(entry);

		return Lists.newArrayList(new DataKindEntry[] { entry });
	}

	@Override
	public String getTagName()
	{
		return "sip_address";
	}
}
