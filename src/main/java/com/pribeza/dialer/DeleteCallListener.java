package com.pribeza.dialer;

import android.content.DialogInterface;

class DeleteCallListener implements DialogInterface.OnClickListener
{
  final ContactDetailAdapter host;

  DeleteCallListener(ContactDetailAdapter host)
  {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  	// The clicked index selects from host.parent.phoneEntries, so the dialog items must follow that
  	// list's order.
  	CallLogManager.deleteCalls(host.parent, ((ContactMergeEntry)host.parent.phoneEntries.get(which)).number);
    dialog.dismiss();
  }
}
