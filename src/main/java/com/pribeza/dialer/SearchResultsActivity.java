/*
 * A search results screen adding nothing to ContactsListActivity.
 */
package com.pribeza.dialer;

public class SearchResultsActivity extends ContactsListActivity {

}
