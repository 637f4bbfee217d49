/*
 * Turns the contacts provider into lists for the contact and group screens. getContacts gives the
 * account names, and passing that list to getContactMembers or getGroupMembers returns one inner
 * list per account, in the same order. Contacts with no account show under a localized label,
 * which accountSelection and accountArgs turn back into an ACCOUNT_NAME IS NULL filter. Each
 * group's ringtone comes from a further query over its memberships.
 */
package app.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;

/**
 * Reads the phone's accounts, their contacts and their contact groups from the contacts provider.
 * It keeps nothing of its own: every list is read when asked.
 */
public class ContactRepository {
    private final Context context;

    private ContactRepository(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance on the application context, so no state is shared between
     * callers.
     */
    public static ContactRepository getInstance(Context context) {
        return new ContactRepository(context.getApplicationContext());
    }

    /**
     * The names of the accounts that hold contacts; contacts kept on the phone alone are listed
     * under one name of their own.
     */
    public List<String> getContacts() {
        List<String> accounts = new ArrayList<>();
        // Every raw contact yields a row, so names repeat. Sorting by name groups the repeats, and
        // contains() keeps only the first of each.
        try (Cursor cursor = this.context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME},
                ContactsContract.RawContacts.DELETED + "=0", null, ContactsContract.RawContacts.ACCOUNT_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                // A null account is replaced by the local label, the same string accountSelection
                // later compares against.
                String account = cursor.isNull(0) ? getLocalAccountName() : cursor.getString(0);
                if (!accounts.contains(account)) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    /**
     * For each account, its contacts by name with the ringtone each has.
     */
    public List<List<ContactEntry>> getContactMembers(List<String> accounts) {
        List<List<ContactEntry>> members = new ArrayList<>();
        // Index i of the result belongs to accounts[i]; an account with no contacts still adds an
        // empty list, keeping the indexes aligned.
        for (String account : accounts) {
            List<ContactEntry> contacts = new ArrayList<>();
            try (Cursor cursor = this.context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                            ContactsContract.RawContacts.CUSTOM_RINGTONE},
                    accountSelection(account, ContactsContract.RawContacts.ACCOUNT_NAME) + " AND " + ContactsContract.RawContacts.DELETED + "=0",
                    accountArgs(account), ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)) {
                while (cursor != null && cursor.moveToNext()) {
                    // The entry id is the aggregate CONTACT_ID, which ActionDialog matches against
                    // Contacts._ID. A person with raw contacts in two accounts appears under each
                    // account.
                    contacts.add(new ContactEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), MusicType.individual_ringtone));
                }
            }
            members.add(contacts);
        }
        return members;
    }

    /**
     * For each account, its contact groups by title; a group's ringtone is the one all its
     * members share, or none.
     */
    public List<List<ContactEntry>> getGroupMembers(List<String> accounts) {
        List<List<ContactEntry>> members = new ArrayList<>();
        for (String account : accounts) {
            List<ContactEntry> groups = new ArrayList<>();
            try (Cursor cursor = this.context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                    accountSelection(account, ContactsContract.Groups.ACCOUNT_NAME) + " AND " + ContactsContract.Groups.DELETED + "=0",
                    accountArgs(account), ContactsContract.Groups.TITLE)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Runs one extra membership query for each group row.
                    groups.add(new ContactEntry(cursor.getString(0), cursor.getString(1), getSharedRingtone(cursor.getString(0)), MusicType.group_ringtone));
                }
            }
            members.add(groups);
        }
        return members;
    }

    private String getSharedRingtone(String groupId) {
        List<String> ringtones = new ArrayList<>();
        try (Cursor cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CUSTOM_RINGTONE},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
                new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId}, null)) {
            // There is one row per membership; a member left on the phone's default ringtone
            // contributes null.
            while (cursor != null && cursor.moveToNext()) {
                ringtones.add(cursor.getString(0));
            }
        }
        if (ringtones.isEmpty()) {
            return null;
        }
        // For example, members [a, a] give a; [a, a, null] stop at null and give null; [null,
        // null] give null, the same as a group with no members.
        String ringtone = ringtones.get(0);
        for (String other : ringtones) {
            // Compares with null in mind, so a mix of null and a URI counts as a difference.
            if (ringtone == null ? other != null : !ringtone.equals(other)) {
                return null;
            }
        }
        return ringtone;
    }

    private String getLocalAccountName() {
        return this.context.getString(R.string.contact_account_local);
    }

    private String accountSelection(String account, String column) {
        // For the local label this gives "column IS NULL" with no placeholder; otherwise it gives
        // "column=?". accountArgs must match, passing no arguments for the first and one for the
        // second.
        return getLocalAccountName().equals(account) ? column + " IS NULL" : column + "=?";
    }

    private String[] accountArgs(String account) {
        return getLocalAccountName().equals(account) ? null : new String[]{account};
    }
}
