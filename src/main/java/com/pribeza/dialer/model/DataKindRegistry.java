/*
 * Maps XML tag names to data kind parsers and hands parsing to the kind named by a definition's
 * kind attribute. The single shared instance registers fourteen kinds in its constructor, keyed by
 * each kind's getTagName; parseKind reads the attribute, looks the kind up and returns whatever
 * list that kind's parseDataKind builds.
 */
package com.pribeza.dialer.model;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.collect.Maps;

import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Registry which knows about all supported {@link DataKind}s.
 * <p>
 * 功能: DataKind的单例工厂实现类
 */
class DataKindRegistry
{
  public static final DataKindRegistry INSTANCE = new DataKindRegistry();

  private final Map kindsByTag = Maps.newHashMap();

  private DataKindRegistry()
  {
    registerKind(new NameKind());
    registerKind(new NicknameKind());
    registerKind(new PhoneKind());
    registerKind(new EmailKind());
    registerKind(new StructuredPostalKind());
    registerKind(new ImKind());
    registerKind(new OrganizationKind());
    registerKind(new PhotoKind());
    registerKind(new NoteKind());
    registerKind(new WebsiteKind());
    registerKind(new SipAddressKind());
    registerKind(new GroupMembershipKind());
    registerKind(new EventKind());
    registerKind(new RelationshipKind());
  }

  private void registerKind(DataKind kind)
  {
    // Keys are tag names, so a later kind with the same tag would replace an earlier one in the
    // map.
    this.kindsByTag.put(kind.getTagName(), kind);
  }

  public List parseKind(Context context, XmlPullParser parser, AttributeSet attrs)throws AccountType.DefinitionException
  {
    String tagName = KindAttributes.getAttr(attrs, "kind");

    DataKind kind = (DataKind)this.kindsByTag.get(tagName);
    // A tag with no registered kind fails the whole definition, with the tag named in the message.
    if (kind == null) {
      throw new AccountType.DefinitionException("Undefined data kind '" + tagName + "'");
    }
    return kind.parseDataKind(context, parser, attrs);
  }
}
