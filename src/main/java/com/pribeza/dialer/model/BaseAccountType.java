/*
 * Builds, per version, a table that maps each MIME type to its data kind, with the type codes,
 * labels and single editable field the kind offers. ensureDataKinds opens a fresh building map,
 * addDataKinds fills it through the build methods, and finishDataKinds publishes it under the
 * version, after which getKind answers from it. The building map is shared state, so the build
 * methods belong inside addDataKinds, and finishDataKinds must run last; otherwise the version
 * stays unpublished and is built again on the next request.
 */
package com.pribeza.dialer.model;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.InputType;
import android.text.TextUtils;

import com.pribeza.dialer.R;

import java.util.HashMap;

/**
 * An account type whose data kinds are built in code, one per MIME type and version. A subclass
 * may pick other kinds in addDataKinds and may change what the build methods give.
 */
public abstract class BaseAccountType extends AccountType
{
  /**
   * Keyed by version, then by MIME type; a version appears here only after finishDataKinds.
   */
  private final HashMap<Integer, HashMap<String, DataKindEntry>> kindsByVersion = new HashMap<Integer, HashMap<String, DataKindEntry>>();
  /**
   * The kinds of the build in progress; finishDataKinds publishes them.
   */
  private HashMap<String, DataKindEntry> building;

  /**
   * The base kinds as they are, then publishes them.
   */
  protected void addDataKinds(Context context, int version)
  {
    // Only the name's order matters: buildStructuredNameKind finds the kind that buildNameKind has
    // just put in the map, so it adds no new entry.
    buildNameKind(context, version);
    buildStructuredNameKind(context, version);
    buildPhoneKind(context, version);
    buildEmailKind(context, version);
    buildPostalKind(context, version);
    buildImKind(context, version);
    buildNicknameKind(context, version);
    buildNoteKind(context, version);
    buildAdditionalKind(context, version);
    // Without this call the kinds just built would never be visible to getKind.
    finishDataKinds(version);
  }

  /**
   * Builds the kinds for version the first time they are asked for.
   */
  final void ensureDataKinds(Context context, int version)
  {
    // A version already published skips the build, so its kinds are built only once.
    if (this.kindsByVersion.get(version) == null) {
      // A fresh map for each build, so kinds of one version never end up in another version's
      // table.
      this.building = new HashMap<String, DataKindEntry>();
      addDataKinds(context, version);
    }
  }

  /**
   * Null when the type has no kind for mimeType at that version.
   */
  final DataKindEntry getKind(String mimeType, int version)
  {
    HashMap<String, DataKindEntry> kinds = this.kindsByVersion.get(version);
    // An unbuilt version and an unknown MIME type both give null.
    return kinds == null ? null : kinds.get(mimeType);
  }

  /**
   * Makes the kinds built since addDataKinds began the kinds of version.
   */
  protected void finishDataKinds(int version)
  {
    // Stores the building map itself; the next ensureDataKinds points the field at a new map, so
    // published tables are left alone.
    this.kindsByVersion.put(version, this.building);
  }

  /**
   * The structured name. Its rows give no text of their own: the contact's header shows the name.
   */
  protected DataKindEntry buildNameKind(Context context, int version)
  {
    // A null type column and no type codes leave the kind without types; its one field is data1
    // with a person-name keyboard.
    return addKind("vnd.android.cursor.item/name", null, R.string.nameLabelsGroup, new ValueFormatter(R.string.nameLabelsGroup), null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
  }

  /**
   * The structured name has the name's MIME type, so it is the name kind, built if not yet.
   */
  protected DataKindEntry buildStructuredNameKind(Context context, int version)
  {
    DataKindEntry kind = this.building.get("vnd.android.cursor.item/name");
    // Found when buildNameKind ran first, as in addDataKinds; a subclass that skips buildNameKind
    // still gets the name kind here.
    return kind != null ? kind : buildNameKind(context, version);
  }

  protected DataKindEntry buildPhoneKind(Context context, int version)
  {
    // Types in MimeTypeIndex's phone order, the custom type last.
    return addKind("vnd.android.cursor.item/phone_v2", "data2", R.string.phoneLabelsGroup, new TypeLabelFormatter("vnd.android.cursor.item/phone_v2"), new ValueFormatter("data1"), InputType.TYPE_CLASS_PHONE, 2, 1, 3, 7, 5, 4, 6, 0);
  }

  protected DataKindEntry buildEmailKind(Context context, int version)
  {
    DataKindEntry kind = addKind("vnd.android.cursor.item/email_v2", "data2", R.string.emailLabelsGroup, new TypeLabelFormatter("vnd.android.cursor.item/email_v2"), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1, 2, 3, 0);
    // Email and IM are the only base kinds with hasStatus set.
    kind.hasStatus = true;
    return kind;
  }

  protected DataKindEntry buildPostalKind(Context context, int version)
  {
    return addKind("vnd.android.cursor.item/postal-address_v2", "data2", R.string.postalLabelsGroup, new TypeLabelFormatter("vnd.android.cursor.item/postal-address_v2"), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 1, 2, 3, 0);
  }

  protected DataKindEntry buildImKind(Context context, int version)
  {
    DataKindEntry kind = addKind("vnd.android.cursor.item/im", "data2", R.string.imLabelsGroup, new TypeLabelFormatter("vnd.android.cursor.item/im"), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT, 1, 2, 3, 0);
    kind.hasStatus = true;
    return kind;
  }

  protected DataKindEntry buildNicknameKind(Context context, int version)
  {
    return addKind("vnd.android.cursor.item/nickname", null, R.string.nicknameLabelsGroup, new ValueFormatter(R.string.nicknameLabelsGroup), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
  }

  protected DataKindEntry buildNoteKind(Context context, int version)
  {
    return addKind("vnd.android.cursor.item/note", null, R.string.noteLabelsGroup, new ValueFormatter(R.string.noteLabelsGroup), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
  }

  /**
   * The kinds beyond the named ones: the organization, labelled by the job title (data4), and the
   * website.
   */
  protected void buildAdditionalKind(Context context, int version)
  {
    // Unlike the other typed kinds, this one uses a plain ValueFormatter on data4 rather than
    // TypeLabelFormatter, so the type code doesn't decide the row's label.
    addKind("vnd.android.cursor.item/organization", "data2", R.string.organizationLabelsGroup, new ValueFormatter("data4"), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, 1, 2, 0);
    addKind("vnd.android.cursor.item/website", null, R.string.websiteLabelsGroup, new ValueFormatter(R.string.websiteLabelsGroup), new ValueFormatter("data1"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
  }

  /**
   * The structured name's types at version 3 are the phone type codes, so they carry the phone
   * type labels.
   */
  protected LabelItem buildStructuredNameType(int type)
  {
    return buildPhoneType(type);
  }

  protected LabelItem buildPhoneType(int type)
  {
    // The phone table is also typeLabelRes's fallback, so this label matches the one
    // buildPhoneKind gives the same code.
    return new LabelItem(type, typeLabelRes("vnd.android.cursor.item/phone_v2", type));
  }

  /**
   * A kind with one field, data1, titled like the kind. With types, the custom type 0 keeps its
   * label in data3.
   */
  private DataKindEntry addKind(String mimeType, String typeColumn, int titleRes, ValueFormatter labelFormatter, ValueFormatter formatter, int inputType, int... types)
  {
    // Every kind starts with exactly one field, data1, titled with titleRes and using inputType
    // for its keyboard.
    DataKindEntry kind = new DataKindEntry(mimeType, typeColumn, titleRes, labelFormatter, formatter);
    for (int type : types) {
      LabelItem item = new LabelItem(type, typeLabelRes(mimeType, type));
      // Only type 0 is marked secondary and given data3 as its custom column, the same column
      // TypeLabelFormatter reads the label from.
      kind.typeList.add(type == 0 ? item.setSecondary(true).setCustomColumn("data3") : item);
    }
    kind.fieldList.add(new FieldDefinition("data1", titleRes, inputType));
    // A second kind with the same MIME type replaces the first in this build.
    this.building.put(mimeType, kind);
    return kind;
  }

  /**
   * The platform's label for a type code of a typed kind.
   */
  static int typeLabelRes(String mimeType, int type)
  {
    // Each typed kind's MIME type picks its CommonDataKinds table; any other MIME type, the
    // phone's included, falls through to the phone table, so a nickname or note type code would
    // also get a phone label.
    if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
      return Email.getTypeLabelResource(type);
    } else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
      return StructuredPostal.getTypeLabelResource(type);
    } else if ("vnd.android.cursor.item/im".equals(mimeType)) {
      return Im.getTypeLabelResource(type);
    } else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
      return Organization.getTypeLabelResource(type);
    }
    return Phone.getTypeLabelResource(type);
  }

  /**
   * A typed row's label: its own label (data3) for the custom type 0, otherwise the platform's
   * name of its type (data2). Null for a row without a type.
   */
  static class TypeLabelFormatter extends ValueFormatter
  {
    private final String mimeType;

    TypeLabelFormatter(String mimeType)
    {
      super("data2");
      this.mimeType = mimeType;
    }

    @Override
    public CharSequence format(Context context, ContentValues values)
    {
      // A missing data2, or one that can't be read as a number, gives null.
      Integer type = values.getAsInteger("data2");
      if (type == null) {
        return null;
      }
      String label = values.getAsString("data3");
      // For example, type 0 with data3 "Gym" gives "Gym"; type 0 with an empty data3 falls through
      // to the platform's label for 0.
      if (type.intValue() == 0 && !TextUtils.isEmpty(label)) {
        return label;
      }
      // Uses the same choice of table as the kind's type list, so the label matches the one listed
      // there.
      return context.getText(typeLabelRes(this.mimeType, type.intValue()));
    }
  }
}
