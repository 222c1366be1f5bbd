/*
 * Holds the app's single SQLite handle for contact extras behind a lazily created singleton.
 * createTables opens or creates the private _contacts.db file and stores the handle. It then
 * creates the person and pgroup tables if they are missing and logs both statements. getDatabase
 * returns null until createTables or setDatabase has run, so this setup must come before any
 * ContactDao is built.
 */
package com.pribeza.dialer.phone.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ContactDatabase {
	
	private SQLiteDatabase database;
	private static ContactDatabase instance;
	
	private ContactDatabase() {}
	
	public static ContactDatabase getInstance() {
		// Created on the first call; later calls return that same object.
		if (instance == null) {
			instance = new ContactDatabase();
		}
		return instance;
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void createTables(Context context) {
		// MODE_PRIVATE limits the file to this app, and each call replaces the stored handle with
		// a newly opened one.
		setDatabase(context.openOrCreateDatabase("_contacts.db", Context.MODE_PRIVATE, null));
		// IF NOT EXISTS leaves an existing table and its rows untouched, so repeated calls neither
		// fail nor change its columns.
		getDatabase().execSQL("CREATE TABLE IF NOT EXISTS person(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"raw_id TEXT," +
				"pic_uri TEXT," +
				"group_id TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT," +
				"data4 TEXT" +
				")");
		// pgroup has the same pic_uri and data columns as person, with group_name in place of
		// raw_id and group_id.
		getDatabase().execSQL("CREATE TABLE IF NOT EXISTS pgroup(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"pic_uri TEXT," +
				"group_name TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT," +
				"data4 TEXT" +
				")");


		Log.i("pop","==============createTable======"+"CREATE TABLE IF NOT EXISTS person(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"raw_id TEXT," +
				"pic_uri TEXT," +
				"group_id TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT," +
				"data4 TEXT" +
				")");
		Log.i("pop","==============createTable======"+"CREATE TABLE IF NOT EXISTS pgroup(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"pic_uri TEXT," +
				"group_name TEXT," +
				"data1 TEXT," +
				"data2 TEXT," +
				"data3 TEXT," +
				"data4 TEXT" +
				")");
	}

}
