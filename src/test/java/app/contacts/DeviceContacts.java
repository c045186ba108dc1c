/*
 * Serves the contacts authority in tests from an in-memory SQLite database. install registers a
 * new instance, whose onCreate builds the tables and the views the app queries. add writes a raw
 * contact followed by one data row per value, and table() maps each request URI to a table or
 * view. Every query, insert, update and delete goes straight to SQLite on that name.
 */
package app.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts provider for tests (Robolectric has none): raw contacts and their data rows,
 * with the contacts, phones and emails views the app reads.
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh, empty provider for ContactsContract.AUTHORITY. */
    public static void install() {
        // Each install registers a new provider instance, and its onCreate makes a new in-memory
        // database, so tests do not see each other's contacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as the phone's address book holds it; returns its contact id. */
    public static long add(String name, String phone, String email) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The raw contact row is inserted empty; insert passes "_id" as the null-column hack so
        // SQLite accepts a row with no values.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        put(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name);
        // A null phone or email adds no data row, so that contact's has_phone_number is 0 and it
        // has no row in emails.
        if (phone != null) put(resolver, id, Phone.CONTENT_ITEM_TYPE, phone);
        if (email != null) put(resolver, id, Email.CONTENT_ITEM_TYPE, email);
        return id;
    }

    private static void put(android.content.ContentResolver resolver, long id, String type, String value) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, type);
        v.put(ContactsContract.Data.DATA1, value);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // Passing null makes an in-memory database that exists only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        // display_name comes from the StructuredName data row, and has_phone_number is 1 or 0
        // depending on whether a Phone row exists.
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,"
                + " (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                + " FROM raw_contacts r");
        // contact_id is the raw contact id, since each raw contact stands for its own contact
        // here.
        db.execSQL("CREATE VIEW phones AS SELECT *, raw_contact_id AS contact_id FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW emails AS SELECT *, raw_contact_id AS contact_id FROM data WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // Phone.CONTENT_URI ends in "/phones" and maps to the phones view, Email.CONTENT_URI maps
        // to emails, and a path such as "/raw_contacts" maps to raw_contacts.
        return path.endsWith("/phones") ? "phones" : path.endsWith("/emails") ? "emails" : path.substring(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the request URI; add reads it back with
        // ContentUris.parseId.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), "_id", values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
