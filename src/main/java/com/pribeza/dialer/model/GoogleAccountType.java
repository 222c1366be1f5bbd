/*
 * Describes Google accounts as an account type with their own structured-name and phone kinds, and
 * keeps the "System Group: My Contacts" group present for an account. ensureGroupsForAccount and
 * ensureGroupsForData both go to ensureSystemGroup. It queries the account's groups and, when the
 * group is absent, inserts it through a guarded batch. For contact data it then appends a
 * group-membership entry holding the new group's id, or the source id of the first syncing group
 * when one is found. addDataKinds builds each kind in a fixed order and calls finishDataKinds only
 * after all of them.
 */
package com.pribeza.dialer.model;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.InputType;

import com.google.android.collect.Lists;
import com.pribeza.dialer.R;

import java.util.ArrayList;

/**
 * Google specific implementation of AccountType.
 * <p>
 * 功能: 对Google Account数据模型的描述
 */
public class GoogleAccountType extends BaseAccountType
{
  public static final String ACCOUNT_TYPE = "com.google";
  /**
   * Title that ensureSystemGroup searches for and inserts; it is also part of the assert-query
   * selection that guards the insert.
   */
  static final String GROUP_MY_CONTACTS = "System Group: My Contacts";
  
  public GoogleAccountType(final String packageName)
  {
    this.accountType = ACCOUNT_TYPE;
    this.accountIcon = null;
    this.packageName = packageName;
  }

  /**
   * 确保账户下存在My Contacts系统分组
   */
  public static final void ensureGroupsForAccount(Account account, Context context)
  {
    // With no contact data, only the group is ensured and no membership row is produced.
    ensureSystemGroup(null, account.name, account.type, context, true);
  }

  /**
   * 确保数据所属账户下存在My Contacts系统分组，并为该数据加入分组成员信息
   */
  public static final void ensureGroupsForData(ContactData contactData, Context context)
  {
    ContentValuesWrapper contentValues = contactData.getValues();
    contentValues.setLocked(true);
    ensureSystemGroup(contactData, contentValues.getAsString("account_name"), contentValues.getAsString("account_type"), context, true);
  }

  /**
   * 确保账户下存在My Contacts系统分组; 插入冲突时若canRetry为true则再试一次
   */
  private static final void ensureSystemGroup(ContactData contactData, String accountName, String accountType, Context context, boolean canRetry)
  {
    ContentResolver contentResolver = context.getContentResolver();
    
	boolean hasMyContactsGroup = false;
    String defaultGroupId = null;
    
    // The loop reads these columns by index 0, 1 and 2, so their order here must not change.
    Cursor cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title", "sourceid", "should_sync" }, "account_name =? AND account_type =?", new String[] { accountName, accountType }, null);
    while (cursor.moveToNext()) {
      if (GROUP_MY_CONTACTS.equals(cursor.getString(0))) {
        hasMyContactsGroup = true;
      }
      // Only the first row with a non-zero should_sync supplies the source id; later syncing
      // groups are ignored.
      if ((defaultGroupId == null) && (cursor.getInt(2) != 0)) {
        defaultGroupId = cursor.getString(1);
      }
      // Stops early once both facts are known; otherwise every row is scanned.
      if ((hasMyContactsGroup) && (defaultGroupId != null)) {
        break;
      }
    }
    cursor.close();
    
    // For account-only calls an existing group leaves nothing to do, while calls with data still
    // go on to build a membership row.
    if ((hasMyContactsGroup) && (contactData == null))
    {
      return;
    }
    
    ContentValues groupMembershipValues = new ContentValues();
    groupMembershipValues.put("mimetype", "vnd.android.cursor.item/group_membership");
    
    if (!hasMyContactsGroup)
    {
      ContentValues groupValues = new ContentValues();
      groupValues.put("title", GROUP_MY_CONTACTS);
      groupValues.put("account_name", accountName);
      groupValues.put("account_type", accountType);
      groupValues.put("group_visible", "1");

      ArrayList<ContentProviderOperation> operationList = new ArrayList();
      // Expecting zero matching rows makes the batch fail, rather than create a duplicate, if the
      // group appeared between the query above and this insert.
      ContentProviderOperation.Builder builder = ContentProviderOperation.newAssertQuery(ContactsContract.Groups.CONTENT_URI).withSelection("title=? AND account_name=? AND account_type=?", new String[] { GROUP_MY_CONTACTS, accountName, accountType });

      operationList.add(builder.withExpectedCount(0).build());
      operationList.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValues(groupValues).build());
      try
      {
        // The assert is operation 0, so results[1] is the insert; the trailing id of its URI, for
        // example 42 from .../groups/42, is stored as the group row id in data1.
        ContentProviderResult[] results = contentResolver.applyBatch("com.android.contacts", operationList);
        groupMembershipValues.put("data1", ContentUris.parseId(results[1].uri));
      }
      catch (RemoteException e)
      {
        throw new IllegalStateException("Problem querying for groups", e);
      }
      catch (OperationApplicationException e)
      {
        // A failed batch, such as the assert finding the group, reruns the whole lookup once with
        // canRetry false so the second pass can take the existing-group branch; a failure on that
        // pass returns with no membership added.
        if (canRetry) {
          ensureSystemGroup(contactData, accountName, accountType, context, false);
        }
        return;
      }
    }
    else
    {
      // With no syncing group found, the membership row carries only its mimetype.
      if (defaultGroupId != null) {
          groupMembershipValues.put("group_sourceid", defaultGroupId);
      }
    }
    
    if (contactData != null)
    {
       // Account-only calls get here only after creating the group, and then add nothing.
       contactData.addEntry(ContentValuesWrapper.fromValues(groupMembershipValues));
    }
  }

  @Override
  protected void addDataKinds(Context context, int version)
  {
    buildNameKind(context, version);
    buildStructuredNameKind(context, version);
    buildPhoneKind(context, version);
    buildEmailKind(context, version);
    buildPostalKind(context, version);
    buildImKind(context, version);
    buildNicknameKind(context, version);
    buildNoteKind(context, version);
    buildAdditionalKind(context, version);
    finishDataKinds(version);
  }

  /**
   * Google accounts keep the base name kind; this override and the email, postal, IM, nickname and
   * note ones below only delegate to the base class.
   */
  @Override
  protected DataKindEntry buildNameKind(Context context, int version)
  {
    return super.buildNameKind(context, version);
  }

  @Override
  protected DataKindEntry buildStructuredNameKind(Context context, int version)
  {
    // The base kind is always built as version 2 whatever version was asked for; only at version 3
    // and above are its type column, type list and field list replaced.
    DataKindEntry kind = super.buildStructuredNameKind(context, 2);
    if (version >= 3)
    {
      kind.typeColumn = "data2";
      kind.typeList = Lists.newArrayList();
      kind.typeList.add(buildStructuredNameType(2));

      kind.typeList.add(buildStructuredNameType(1));

      kind.typeList.add(buildStructuredNameType(3));

      kind.typeList.add(buildStructuredNameType(4).setSecondary(true));

      kind.typeList.add(buildStructuredNameType(5).setSecondary(true));

      kind.typeList.add(buildStructuredNameType(6).setSecondary(true));

      kind.typeList.add(buildStructuredNameType(7));

      // Type 0 alone gets a custom label column, data3, and is marked secondary like types 4 to 6.
      kind.typeList.add(buildStructuredNameType(0).setSecondary(true).setCustomColumn("data3"));

      kind.fieldList = Lists.newArrayList();
      kind.fieldList.add(new FieldDefinition("data1", R.string.nameLabelsGroup, InputType.TYPE_CLASS_PHONE));
    }
    return kind;
  }

  @Override
  protected DataKindEntry buildPhoneKind(Context context, int version)
  {
    // As with structured names, the base phone kind is built as version 2, and only version 3 and
    // above replace its types and fields.
    DataKindEntry kind = super.buildPhoneKind(context, 2);
    if (version >= 3)
    {
      kind.typeColumn = "data2";
      kind.typeList = Lists.newArrayList();
      kind.typeList.add(buildPhoneType(1));

      kind.typeList.add(buildPhoneType(2));

      kind.typeList.add(buildPhoneType(3));

      // Type 0 is the only phone type here with a custom label column, data3, and the only
      // secondary one.
      kind.typeList.add(buildPhoneType(0).setSecondary(true).setCustomColumn("data3"));

      kind.fieldList = Lists.newArrayList();
      kind.fieldList.add(new FieldDefinition("data1", R.string.phoneLabelsGroup, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
    }
    return kind;
  }

  @Override
  protected DataKindEntry buildEmailKind(Context context, int version)
  {
    return super.buildEmailKind(context, version);
  }

  @Override
  protected DataKindEntry buildPostalKind(Context context, int version)
  {
    return super.buildPostalKind(context, version);
  }

  @Override
  protected DataKindEntry buildImKind(Context context, int version)
  {
    return super.buildImKind(context, version);
  }

  @Override
  protected DataKindEntry buildNicknameKind(Context context, int version)
  {
    return super.buildNicknameKind(context, version);
  }

  @Override
  protected DataKindEntry buildNoteKind(Context context, int version)
  {
    return super.buildNoteKind(context, version);
  }
}
