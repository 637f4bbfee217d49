/*
 * Keeps contacts in an SQLite database and answers resolver calls by mapping a URI's first path
 * segment to a table. Raw contacts and data are read through views joined to their contact.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not have. It keeps contacts, raw contacts (one account each), data rows (names and group
 * memberships) and groups in an SQLite database, with only the columns the app reads and writes:
 * raw contacts, data and groups are read, a contact's custom ringtone is updated; inserting a raw
 * contact makes its contact, and a structured-name data row names it, as on a phone. Registered
 * by {@link #register(Context)}, which the launcher and the tests call.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    public static ContactsProvider register(Context context) {
        ContactsProvider provider = new ContactsProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        info.packageName = context.getPackageName();
        provider.attachInfo(context.getApplicationContext(), info);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "phone_contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, custom_ringtone TEXT)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
                db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
                // A raw contact and a data row show the columns of their contact, as on a phone.
                db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r.contact_id AS contact_id,"
                        + " r.account_name AS account_name, r.account_type AS account_type, r.deleted AS deleted,"
                        + " c.display_name AS display_name, c.custom_ringtone AS custom_ringtone"
                        + " FROM raw_contacts r JOIN contacts c ON c._id = r.contact_id");
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " d.mimetype AS mimetype, d.data1 AS data1, r.contact_id AS contact_id, r.account_name AS account_name,"
                        + " c.display_name AS display_name, c.custom_ringtone AS custom_ringtone"
                        + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN contacts c ON c._id = r.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table written for a URI ("contacts", "raw_contacts", "data", "groups", each with an optional id). */
    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || segments.size() > 2)
            throw new IllegalArgumentException("Unknown URI " + uri);
        switch (segments.get(0)) {
            case "contacts":
                return "contacts";
            case "raw_contacts":
                return "raw_contacts";
            case "data":
                return "data";
            case "groups":
                return "contact_groups";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2)
            return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        String view = table.equals("raw_contacts") || table.equals("data") ? "view_" + table : table;
        return helper.getReadableDatabase().query(view, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (table.equals("contacts"))
            throw new UnsupportedOperationException("Contacts are made by inserting raw contacts");
        if (table.equals("raw_contacts"))
            row.put(RawContacts.CONTACT_ID, db.insert("contacts", Contacts.DISPLAY_NAME, new ContentValues()));
        long id = db.insert(table, null, row);
        if (table.equals("data") && StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
            ContentValues name = new ContentValues();
            name.put(Contacts.DISPLAY_NAME, row.getAsString(StructuredName.DISPLAY_NAME));
            db.update("contacts", name, "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                    new String[]{row.getAsString(Data.RAW_CONTACT_ID)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the contacts table can be updated here, while the platform provider also updates
        // raw contacts, data and groups.
        if (!tableOf(uri).equals("contacts"))
            throw new UnsupportedOperationException("Only contacts are updated here: " + uri);
        return helper.getWritableDatabase().update("contacts", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, unlike the platform provider, which deletes contacts,
        // raw contacts, data and groups.
        throw new UnsupportedOperationException("The app deletes no contacts: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets a null type in this stub, unlike the platform provider, which answers its
        // contacts MIME types.
        return null;
    }
}
