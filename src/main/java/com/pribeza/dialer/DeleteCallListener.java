package com.pribeza.dialer;

import android.content.DialogInterface;

class DeleteCallListener implements DialogInterface.OnClickListener
{
  final CallHistoryHost host;

  DeleteCallListener(CallHistoryHost paramCallHistoryHost)
  {
    this.host = paramCallHistoryHost;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  	// The clicked index selects from host.parent.phoneEntries, so the dialog items must follow that
  	// list's order.
  	CallLogManager.deleteCalls(host.parent, ((ContactMergeEntry)host.parent.phoneEntries.get(paramInt)).number);
    paramDialogInterface.dismiss();
  }
}
