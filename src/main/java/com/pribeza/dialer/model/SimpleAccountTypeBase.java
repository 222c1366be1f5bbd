package com.pribeza.dialer.model;

import android.content.Context;

/**
 * The account type for every type without one of its own, the device-only null type included:
 * the base kinds as they are.
 */
public class SimpleAccountTypeBase extends BaseAccountType
{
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
}
