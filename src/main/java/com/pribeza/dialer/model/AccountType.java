/*
 * Base of account type definitions: it holds the type string, icon, resource package and sync
 * flag, and finds a label to display from the device's authenticators.
 */
package com.pribeza.dialer.model;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One account type (a null type stands for contacts kept only on the device).
 */
public abstract class AccountType
{
  /**
   * An account type definition that can't be used, such as a kind tag nobody registered.
   */
  static class DefinitionException extends Exception
  {
    public DefinitionException(String message)
    {
      super(message);
    }
  }

  protected String accountType;
  protected Drawable accountIcon;
  /**
   * The package the type's resources come from.
   */
  protected String packageName;
  /**
   * True when a contacts sync adapter serves this type, so its contacts are kept in step with
   * the account.
   */
  public boolean isSyncable;

  /**
   * The label of the type's authenticator, or the type string when the authenticator gives none.
   */
  public CharSequence getDisplayLabel(Context context)
  {
    // Every authenticator whose type matches is tried in order, and the first one with a readable
    // label wins.
    for (AuthenticatorDescription authenticator : AccountManager.get(context).getAuthenticatorTypes()) {
      if (authenticator.type.equals(this.accountType)) {
        CharSequence label = context.getPackageManager().getText(authenticator.packageName, authenticator.labelId, null);
        if (label != null) {
          return label;
        }
      }
    }
    // Also reached when no authenticator matches, so such a type shows its raw type string, which
    // may be null.
    return this.accountType;
  }
}
