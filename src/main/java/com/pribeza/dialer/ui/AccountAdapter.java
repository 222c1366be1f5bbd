/*
 * Shows each account in a platform two-line row: the account name on top, and below it the display
 * label of its type, looked up in AccountRepository. Rows passed back as convertView are reused,
 * not inflated again.
 */
package com.pribeza.dialer.ui;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribeza.dialer.model.AccountRepository;
import com.pribeza.dialer.model.AccountType;

import java.util.List;

/* package */ class AccountAdapter extends ArrayAdapter<Account> {

      /**
       * Passed to getDisplayLabel as its argument.
       */
      final EditContactActivity activity;

      final LayoutInflater inflater;

      final AccountRepository accountTypes;

      AccountAdapter(EditContactActivity activity, Context context, int resource,
              List<Account> objects, LayoutInflater inflater, AccountRepository accountTypes) {
          super(context, resource, objects);
          this.activity = activity;
          this.inflater = inflater;
          this.accountTypes = accountTypes;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          // Reuse expects each recycled row to be a simple_list_item_2, with text1 and text2.
          View row = convertView == null ? inflater.inflate(android.R.layout.simple_list_item_2,
                  parent, false) : convertView;
          TextView text1 = row.findViewById(android.R.id.text1);
          TextView text2 = row.findViewById(android.R.id.text2);
          Account account = getItem(position);
          AccountType type = accountTypes.getAccountType(account.type, 1);
          text1.setText(account.name);
          text2.setText(type.getDisplayLabel(activity));
          return row;
      }
  }
