/*
 * Caches one account type object per type string, creates it on first request and builds its data
 * kinds for each level as it is asked for. getInstance keeps a single repository tied to the
 * application context, and the synchronized getters guard the shared map. The device's sync
 * adapter registrations decide both whether a type is syncable and which accounts may take new
 * contacts.
 */
package com.pribeza.dialer.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account types of the application, one per type string, each with its data kinds per level
 * (the version the kinds are built for). Google accounts get GoogleAccountType; every other
 * type, a null one included, SimpleAccountType.
 */
public class AccountRepository
{
  /**
   * Replaced whenever a different application context is passed, so the cache never serves a
   * context other than the one it was built with.
   */
  private static AccountRepository instance;

  private final Context context;
  private final HashMap<String, BaseAccountType> accountTypes = new HashMap<String, BaseAccountType>();

  private AccountRepository(Context context)
  {
    this.context = context;
  }

  /**
   * One repository per application.
   */
  public static synchronized AccountRepository getInstance(Context context)
  {
    // Only the application context is kept, so an activity passed in is not held beyond its own
    // life.
    Context application = context.getApplicationContext();
    if (instance == null || instance.context != application) {
      instance = new AccountRepository(application);
    }
    return instance;
  }

  public synchronized AccountType getAccountType(String accountType, int level)
  {
    return findAccountType(accountType, this.context, level);
  }

  /**
   * Null when the account type has no kind for mimeType.
   */
  public synchronized DataKindEntry getDataKind(String accountType, String mimeType, Context context, int level)
  {
    // Unlike getAccountType, this uses the passed context to build kinds that are not built yet;
    // the package name still comes from the repository's own context.
    return findAccountType(accountType, context, level).getKind(mimeType, level);
  }

  /**
   * The accounts on the device; with contactsWritableOnly, only those whose contacts sync adapter
   * uploads, so that new contacts can be kept in them.
   */
  public ArrayList<Account> getAccounts(boolean contactsWritableOnly)
  {
    ArrayList<Account> accounts = new ArrayList<Account>();
    // With contactsWritableOnly false every account passes; with true, each account's type is
    // checked against the sync adapters, which are read again for each account.
    for (Account account : AccountManager.get(this.context).getAccounts()) {
      if (!contactsWritableOnly || hasContactsSyncAdapter(account.type, true)) {
        accounts.add(account);
      }
    }
    return accounts;
  }

  private BaseAccountType findAccountType(String accountType, Context context, int level)
  {
    BaseAccountType type = this.accountTypes.get(accountType);
    if (type == null) {
      if (GoogleAccountType.ACCOUNT_TYPE.equals(accountType)) {
        type = new GoogleAccountType(this.context.getPackageName());
      } else {
        // Every type other than Google's, null included, gets the generic definition, with this
        // application's package as its resource package.
        type = new SimpleAccountType();
        type.accountType = accountType;
        type.packageName = this.context.getPackageName();
      }
      // Syncable needs only a contacts sync adapter for the type, whether it uploads or not.
      type.isSyncable = hasContactsSyncAdapter(accountType, false);
      this.accountTypes.put(accountType, type);
    }
    // Runs on every lookup, not just the first; it builds kinds only for a level that has none
    // yet.
    type.ensureDataKinds(context, level);
    return type;
  }

  private static boolean hasContactsSyncAdapter(String accountType, boolean uploading)
  {
    SyncAdapterType[] adapters = ContentResolver.getSyncAdapterTypes();
    // A device without sync adapters may give null.
    for (int i = 0; adapters != null && i < adapters.length; i++) {
      SyncAdapterType adapter = adapters[i];
      // The adapter's type is the receiver of equals, so a null accountType matches no adapter
      // instead of throwing.
      if ("com.android.contacts".equals(adapter.authority) && adapter.accountType.equals(accountType) && (!uploading || adapter.supportsUploading())) {
        return true;
      }
    }
    return false;
  }
}
