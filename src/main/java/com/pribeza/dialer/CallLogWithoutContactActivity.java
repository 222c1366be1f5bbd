/*
 * Shows a phone number that has no contact, with an optional list of its call logs, and offers
 * call, message, new-contact and add-to-existing buttons. onCreate reads the number, call-log
 * flag, position and mode from the launching intent and wires the buttons; onResume binds the
 * header and loads the logs, and onStop closes the list. Both contact-editor buttons start their
 * editor for a result with request code 1. On a confirmed result the activity checks whether the
 * saved contact holds this number, opens that contact with the same extras and finishes.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pribeza.dialer.ui.widget.CallLogsListView;
import com.pribeza.dialer.ui.widget.MyContactHeaderWidget;

public class CallLogWithoutContactActivity extends Activity implements View.OnClickListener {

    private Button addContactButton;
    private CallLogsListView callLogsList;
    private Button callButton;
    private MyContactHeaderWidget contactHeader;
    private Button editContactButton;
    private String phoneNumber;
    private Button smsButton;
    /**
     * True only when the launcher passed hasCallLogs; it decides whether the call log list is
     * shown, and it is forwarded only when the saved contact holds this number.
     */
    private boolean hasCallLogs;
    private ApplicationBar applicationBar;
    private int mMode;
    /**
     * -1 when the intent carries no position; onResume then skips loading call logs.
     */
    private int position;

    /**
     * 当跳转到联系人编辑界面时,编辑完成之后点击确定按钮,返回此界面,并跳转到联系人页面
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editor launches in onClick use request code 1. data.getData() is read as the saved
        // contact's URI, and ContentUris.parseId takes its trailing id, so a URI ending in /42
        // gives the selection contact_id=42 over the phone rows.
        if ((requestCode == 1 || requestCode == 1) && resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, (new StringBuilder()).append("contact_id=")
                            .append(ContentUris.parseId(data.getData())).toString(), null, null);
            boolean contactHasNumber = false;
            while (cursor.moveToNext()) {
                // Compared as phone numbers, so spaces or dashes added on saving still match.
                if (PhoneNumberUtils.compare(cursor.getString(0), phoneNumber)) {
                    contactHasNumber = true;
                    break;
                }
            }
            if (cursor != null)
                cursor.close();
            //以下是启动查看联系人页面
            Intent viewIntent = new Intent("android.intent.action.VIEW", data.getData());
            // Without a match the hasCallLogs extra is left out, so the receiving screen sees its
            // own default.
            if (contactHasNumber)
                viewIntent.putExtra("hasCallLogs", hasCallLogs);//此联系人包含当前号码,便传递是否有通话记录
            viewIntent.putExtra("phoneNumber", phoneNumber);//传递当前电话号码
            viewIntent.putExtra("from", "recentcallincontact");//将跳转至联系人页面发起者的信息
            viewIntent.putExtra("position", position);
            viewIntent.putExtra("mode", mMode);
            startActivity(viewIntent);
            // Finishing removes this screen from the back stack, so going back from the contact
            // view skips it.
            finish();
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case(R.id.appBarLeftButton):
                finish();
                break;
            case(R.id.button_without_call):
                // ACTION_CALL places the call at once instead of opening the dialer and needs the
                // CALL_PHONE permission; a null or empty number does nothing.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Uri uri = Uri.fromParts("tel", phoneNumber, null);
                    Intent intentCall = new Intent("android.intent.action.CALL", uri);
                    startActivity(intentCall);
                }
                break;
            case(R.id.button_without_message):
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Uri smsToContact = Uri.fromParts("smsto", phoneNumber, null);
                    Intent smsIntent = new Intent("android.intent.action.SENDTO", smsToContact);
                    startActivity(smsIntent);
                }
                break;
            case(R.id.button_without_addContact):
                // Opens the new-contact editor with the number in the "phone" extra; request code
                // 1 routes its result to onActivityResult.
                Intent buttonAddNewContactIntent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
                buttonAddNewContactIntent.putExtra("phone", phoneNumber);
                startActivityForResult(buttonAddNewContactIntent, 1);
                break;
            case(R.id.button_without_editContact):
                // INSERT_OR_EDIT lets the user pick an existing contact or create one, with the
                // number prefilled.
                Intent intentAddContact = new Intent("android.intent.action.INSERT_OR_EDIT");
                intentAddContact.setType("vnd.android.cursor.item/contact");
                intentAddContact.putExtra("phone", phoneNumber);
                startActivityForResult(intentAddContact, 1);
                break;
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968582);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNum");
        hasCallLogs = intent.getBooleanExtra("hasCallLogs", false);
        position = intent.getIntExtra("position", -1);
        mMode = intent.getIntExtra("mode", 0);
        applicationBar = findViewById(R.id.call_log_without_contact_application_bar);
        // Style 8 shows only the left button and the title; its click reaches onClick, which
        // finishes the activity.
        applicationBar.setBarStyle(8);
        applicationBar.setLeftClickListener(this);
        contactHeader = findViewById(R.id.call_log_without_contact_header);
        // Without call logs the list view stays hidden and callLogsList stays null, so onResume
        // and onStop skip it.
        if (hasCallLogs) {
            callLogsList = findViewById(R.id.call_logs_without_contact_list_view);
            callLogsList.setVisibility(View.VISIBLE);
        }
        callButton = findViewById(R.id.button_without_call);
        smsButton = findViewById(R.id.button_without_message);
        addContactButton = findViewById(R.id.button_without_addContact);
        editContactButton = findViewById(R.id.button_without_editContact);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        editContactButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Binding here rather than in onCreate refreshes the header and reloads the logs each time
        // the screen returns, after onStop has closed the list.
        super.onResume();
        //设置 头部显示的电话号码
        if (contactHeader != null && !TextUtils.isEmpty(phoneNumber))
            contactHeader.bindPhoneNumber(phoneNumber);
        //设置 当前号码所有通话记录
        if (callLogsList != null && !TextUtils.isEmpty(phoneNumber) && hasCallLogs && position != -1)
            callLogsList.loadCallLogs(phoneNumber, position, mMode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the list when the screen leaves view; onResume loads it again.
        if (callLogsList != null)
            callLogsList.close();
    }

}
