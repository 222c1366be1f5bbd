/*
 * Shows and edits two settings of one contact: its custom ringtone and whether its calls go to
 * voicemail. onCreate takes the contact URI from the launching intent and binds the two rows.
 * onResume loads both values into the fields with a query, and updateDisplay copies the fields
 * into the views. Each change writes both fields back with persistSettings and then refreshes the
 * display. A change comes from the ringtone picker's result, the checkbox toggle, or the back or
 * left bar button.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class ContactOptionsActivity extends Activity implements View.OnClickListener {

    /**
     * Column order matters: loadSettings reads the ringtone at index 0 and the voicemail flag at
     * index 1.
     */
    private static final String[] projection = new String[] {
        Contacts.CUSTOM_RINGTONE,
        Contacts.SEND_TO_VOICEMAIL
    };

    private ApplicationBar actionBar;
    /**
     * Taken from the launching intent's data; both the query and the update target it, so it must
     * be set before onResume runs.
     */
    private Uri contactUri;
    /**
     * Null stands for the default ringtone: updateDisplay then shows the default label, and
     * persistSettings writes null back.
     */
    private String ringtoneUri;
    private boolean sendToVoicemail;

    private CheckBox voicemailBox;
    private TextView ringtoneText;

    private void updateDisplay() {
        voicemailBox.setChecked(sendToVoicemail);
        // No stored URI means the contact follows the default ringtone, so a fixed label is shown
        // instead of looking up a title.
        if (ringtoneUri == null) {
            ringtoneText.setText(getString(R.string.default_ringtone));
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this,
                    Uri.parse(ringtoneUri));
            // An unresolvable URI returns early and leaves the ringtone text unchanged.
            if (ringtone == null) {
                Log.w("ContactOptionsActivity",
                        "ringtone's URI doesn't resolve to a Ringtone");
                return;
            }
            ringtoneText.setText(ringtone.getTitle(this));
        }
    }

    private void pickRingtone() {
        Intent pickIntent = new Intent(
                RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker lists a default entry but no silent entry; choosing default reaches
        // onRingtonePicked as a default URI.
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_RINGTONE);
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // Preselects the contact's current ringtone, or the system default ringtone URI when none
        // is stored.
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                ringtoneUri != null ? Uri.parse(ringtoneUri)
                        : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // 3023 must match the case in onActivityResult, or the picked ringtone is ignored.
        startActivityForResult(pickIntent, 3023);
    }

    private void toggleVoicemail() {
        // The box is toggled first and then read back, so the field always matches what the user
        // sees before it is written.
        voicemailBox.toggle();
        sendToVoicemail = voicemailBox.isChecked();
        persistSettings();
        updateDisplay();
    }

    private void saveSettings() {
        // The checkbox is the source of truth here; the ringtone field is already up to date from
        // onRingtonePicked.
        sendToVoicemail = voicemailBox.isChecked();
        persistSettings();
        updateDisplay();
    }

    private boolean loadSettings() {
        final ContentResolver resolver = getContentResolver();
        Cursor settingsCursor = resolver.query(contactUri, projection, null,
                null, null);
        try {
            // Returns true only when the contact row exists; with no rows, the fields keep their
            // old values and false is returned.
            if (settingsCursor.moveToFirst()) {
                ringtoneUri = settingsCursor.getString(0);
                // Any nonzero stored value counts as send to voicemail.
                sendToVoicemail = settingsCursor.getInt(1) != 0;
                return true;
            }
        } finally {
            // Runs on the early return too, so the cursor is closed on both paths.
            settingsCursor.close();
        }

        return false;
    }

    private void persistSettings() {
        final ContentValues values = new ContentValues(2);
        // Both columns are always written together, so a null ringtoneUri is also stored as null.
        values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri);
        values.put(Contacts.SEND_TO_VOICEMAIL, sendToVoicemail);

        final ContentResolver resolver = getContentResolver();
        resolver.update(contactUri, values, null, null);
    }

    private void setupActionBar(LayoutInflater inflater) {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setBarStyle(16);
        // Left button clicks arrive in onClick under appBarLeftButton, which saves and finishes
        // like back.
        actionBar.setLeftClickListener(this);
    }

    private void onRingtonePicked(Uri pickedUri) {
        // Both a missing URI and the default URI become null. For example, choosing the default
        // entry returns a default URI, isDefault is true, and null is stored, so the default is
        // not pinned as a custom tone.
        if (pickedUri != null && !RingtoneManager.isDefault(pickedUri)) {
            ringtoneUri = pickedUri.toString();
        } else {
            ringtoneUri = null;
        }
        persistSettings();
        updateDisplay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a non-OK result and leaves the stored settings untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 3023: {
                Uri pickedUri =
                    data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                onRingtonePicked(pickedUri);
                break;
            }
        }
    }

    /** On back, save current settings. */
    @Override
    public void onBackPressed() {
        saveSettings();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each row and the bar's left button share this one listener, and the view id selects the
        // action.
        switch (view.getId()) {
            case R.id.row_ringtone:
                pickRingtone();
                break;

            case R.id.row_voicemail:
                toggleVoicemail();
                break;

            case R.id.appBarLeftButton:
                saveSettings();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        contactUri = intent.getData();

        setContentView(R.layout.contact_options);

        View ringtoneButton = findViewById(R.id.row_ringtone);
        ringtoneButton.setFocusable(true);
        ringtoneButton.setOnClickListener(this);

        TextView label = findViewById(R.id.label);
        label.setText(getString(
            R.string.contact_set_ringtone_title));
        ringtoneText = ringtoneButton.findViewById(R.id.data);

        View voicemailButton = findViewById(R.id.row_voicemail);
        voicemailButton.setOnClickListener(this);
        // Searched within the voicemail row, so this row's own label is found instead of the
        // ringtone row's.
        label = voicemailButton.findViewById(R.id.label);
        label.setText(getString(R.string.contact_send_to_voicemail_title));
        voicemailBox = voicemailButton.findViewById(R.id.checkbox);

        LayoutInflater inflater = getLayoutInflater();
        setupActionBar(inflater);
    }

    /** Update display when resuming. */
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a newly picked ringtone is already persisted
        // when it is reloaded here.
        if (!loadSettings()) {
            // No row for the contact means there is nothing to edit, so the activity closes.
            finish();
        }
        updateDisplay();
    }

    /**
     * Only global search is passed on; otherwise a notice is shown instead of
     * the search dialog.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery,
            Bundle appSearchData, boolean globalSearch) {

        if (globalSearch) {
            super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
        } else {
            NoticeHelper.showNotice(this, initialQuery);
        }
    }
}
