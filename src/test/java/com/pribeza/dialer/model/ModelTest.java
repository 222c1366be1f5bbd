/*
 * Checks the contact model layer. AccountRepository gives one account type per account-type string
 * and level, and that type's data kinds turn a raw data row into the text and label that are
 * shown. DataKindRegistry builds a data kind from a kind XML element and throws on tags it does
 * not know. GoogleAccountType's group helpers create the My Contacts group through the content
 * resolver and add a group membership entry to new contact data. The group test calls
 * HostProviders.register() first, so that its resolver queries and inserts reach a provider.
 */
package com.pribeza.dialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.util.Xml;

import com.pribeza.dialer.HostProviders;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * MIME type of phone rows, used both to look up the phone kind and as the expected result of
     * parsing the phone tag.
     */
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachAccountTypesKindsTurnARowIntoItsTextAndLabel() {
        // The repository is fetched by application. The Google type string gives
        // GoogleAccountType, and a null type falls back to SimpleAccountType.
        AccountRepository repository = AccountRepository.getInstance(app);
        assertTrue(repository.getAccountType("com.google", 1) instanceof GoogleAccountType);
        assertTrue(repository.getAccountType(null, 1) instanceof SimpleAccountType);

        // data1 holds the number and data2 the type code. The custom row copies it but sets type 0
        // and puts the label text in data3, so the label formatter must show that text instead of
        // a built-in name.
        ContentValues row = new ContentValues();
        row.put("data1", "555-0100");
        row.put("data2", 2);
        ContentValues custom = new ContentValues(row);
        custom.put("data2", 0);
        custom.put("data3", "Boat");
        // Both the Google type and a type string with no class of its own must format alike at
        // levels 2 and 3.
        for (String type : new String[] { "com.google", "org.example" }) {
            for (int level = 2; level <= 3; level++) {
                DataKindEntry phone = repository.getDataKind(type, PHONE, app, level);
                assertEquals("555-0100", phone.formatter.format(app, row).toString());
                assertEquals("Mobile", phone.labelFormatter.format(app, row).toString());
                assertEquals("Boat", phone.labelFormatter.format(app, custom).toString());
            }
        }
        // Google's editor level lists its own four phone types.
        assertEquals(4, repository.getDataKind("com.google", PHONE, app, 3).typeList.size());
        // The Google type at level 2 has no SIP address kind, so the lookup returns null rather
        // than a default kind.
        assertNull(repository.getDataKind("com.google", "vnd.android.cursor.item/sip_address", app, 2));
    }

    /**
     * parser.next() moves from the start of the document onto the element, so parseKind reads the
     * element's attributes through the attribute set.
     */
    private static List parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return DataKindRegistry.INSTANCE.parseKind(RuntimeEnvironment.getApplication(), parser, Xml.asAttributeSet(parser));
    }

    @Test
    public void parseKindKnowsRegisteredTagsAndRefusesOthers() throws Exception {
        // The kind attribute is a short tag that maps to a full MIME type. An unregistered tag
        // throws DefinitionException, so fail() is reached only if the parse accepts it.
        assertEquals(PHONE, ((DataKindEntry) parse("<kind kind=\"phone\"/>").get(0)).mimeType);
        assertEquals("vnd.android.cursor.item/sip_address", ((DataKindEntry) parse("<kind kind=\"sip_address\"/>").get(0)).mimeType);
        try {
            parse("<kind kind=\"fax_machine\"/>");
            fail();
        } catch (AccountType.DefinitionException expected) {
        }
    }

    @Test
    public void googleAccountsGetMyContactsOnceAndNewDataJoinsIt() {
        // Registers content providers so that the group queries and inserts below go through the
        // resolver.
        HostProviders.register();
        ContentValues account = new ContentValues();
        account.put("account_name", "me@example.com");
        account.put("account_type", "com.google");
        ContactData contact = new ContactData(ContentValuesWrapper.fromValues(account));

        // Runs for the data and then for the account. The count of 1 below shows that the second
        // call adds no second My Contacts group.
        GoogleAccountType.ensureGroupsForData(contact, app);
        GoogleAccountType.ensureGroupsForAccount(new Account("me@example.com", "com.google"), app);

        Cursor groups = app.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID },
                Groups.TITLE + "=?", new String[] { "System Group: My Contacts" }, null);
        assertEquals(1, groups.getCount());
        groups.moveToFirst();
        // The contact's first entry is its membership, and its data1 holds the row id of the My
        // Contacts group.
        ContentValuesWrapper membership = contact.getEntries().get(0);
        assertEquals("vnd.android.cursor.item/group_membership", membership.getAsString("mimetype"));
        assertEquals(groups.getLong(0), (long) membership.getAsInteger("data1"));
        groups.close();

        // With My Contacts there, data joins the first synced group by its textual source id.
        ContentValues friends = new ContentValues(account);
        friends.put(Groups.TITLE, "Friends");
        friends.put(Groups.SOURCE_ID, "e1f2");
        app.getContentResolver().insert(Groups.CONTENT_URI, friends);
        // A new contact for the same account, so its first entry is the membership written by this
        // second call.
        ContactData next = new ContactData(ContentValuesWrapper.fromValues(account));
        GoogleAccountType.ensureGroupsForData(next, app);
        assertEquals("e1f2", next.getEntries().get(0).getAsString("group_sourceid"));
    }
}
