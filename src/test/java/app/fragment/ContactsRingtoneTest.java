/*
 * Drives the default-sound screen through AppDriver against a contacts provider that
 * ContactsProvider registers for each test, and checks the sounds written to system settings and
 * to each contact's CUSTOM_RINGTONE. Helpers insert raw contacts, name rows, groups and membership
 * rows through the ContentResolver, and read contact ids, raw ids and ringtones back with
 * single-row queries. A test opens the screen with or without the contacts permissions, taps a
 * square, expands one account of the ExpandableListView, and taps or long-presses a child row.
 * tearDown closes the app with RingFlow.close.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.DefaultRingtoneFragment;
import phone.ContactsProvider;
import ring.RingFlow;

/** The default-sound screen, and contact and group ringtones set and reset from it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsRingtoneTest {
    /**
     * Set only by openDefaultSoundScreen; tearDown hands it to RingFlow.close.
     */
    private AppDriver app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registered before any helper inserts rows, so every query in a test goes to this
        // provider.
        ContactsProvider.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    /**
     * Returns the contact id, not the raw contact id: it inserts the raw contact and its name row,
     * then asks the provider which contact that raw contact was joined to. Group membership needs
     * the raw id, which is why rawIdOf exists.
     */
    private long addContact(String account, String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account);
        // A contact with no account has both account name and type left null; the
        // individual-ringtone test relies on this, opening account position 1 for the contact that
        // does have an account.
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account == null ? null : "com.google");
        // The last path segment of the inserted row's URI is its new id.
        long rawId = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment());
        addData(rawId, StructuredName.CONTENT_ITEM_TYPE, name);
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(rawId)}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private void addData(long rawId, String mimeType, String data1) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(ContactsContract.Data.DATA1, data1);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * The group id is taken from the URI the insert returns. Each raw id gets a GroupMembership
     * data row whose DATA1 is that id. With no raw ids the group has no members.
     */
    private String addGroup(String account, String title, long... rawIds) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.ACCOUNT_NAME, account);
        values.put(ContactsContract.Groups.TITLE, title);
        String groupId = resolver.insert(ContactsContract.Groups.CONTENT_URI, values).getLastPathSegment();
        for (long rawId : rawIds) addData(rawId, GroupMembership.CONTENT_ITEM_TYPE, groupId);
        return groupId;
    }

    /**
     * Returns null when the contact has no custom ringtone, and the reset checks use that null.
     */
    private String ringtoneOf(long contactId) {
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE},
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private void openDefaultSoundScreen(boolean contactsAllowed) {
        if (contactsAllowed) {
            // The permissions are granted before launch, so the app already has them when it
            // starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }
        app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_default_ringtone);
        assertTrue(app.currentScreen() instanceof DefaultRingtoneFragment);
    }

    private ExpandableListView openList(int squareId, int accountPosition) {
        app.click(squareId);
        return expand(accountPosition);
    }

    /** Taps an account row of the list on screen, unless it is open already (as when the list comes back). */
    private ExpandableListView expand(int accountPosition) {
        ExpandableListView list = app.activity.findViewById(R.id.elist);
        // A group click on ExpandableListView toggles the group, so clicking one that is already
        // open would close it again.
        if (list.isGroupExpanded(accountPosition)) return list;
        // Passes the group index as both flat position and id. This matches the flat position as
        // long as no earlier group is expanded.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(accountPosition, false, null, list), accountPosition, accountPosition);
        // Lets the work posted by the click run before the list is read.
        app.idle();
        return list;
    }

    /** The flat position of a child row (its account expanded). */
    private static int rowOf(ExpandableListView list, int account, int child) {
        // Turns (account, child) into a position in the flattened list. With group 0 collapsed and
        // group 1 expanded, group 0 is at 0, group 1 is at 1, and child 0 of group 1 is at 2.
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(account, child));
    }

    private void tapRow(ExpandableListView list, int account, int child) {
        // Builds a fresh child view from the adapter and clicks with it, using the flat position
        // and the child index as the id.
        View row = list.getExpandableListAdapter().getChildView(account, child, false, null, list);
        list.performItemClick(row, rowOf(list, account, child), child);
        app.idle();
    }

    /** Resets the row: the list is left with a message, and the list opened again shows the default. */
    private void longPressRowAndReset(ExpandableListView list, int account, int child, int squareId, String name) {
        View row = list.getExpandableListAdapter().getChildView(account, child, false, null, list);
        // Calls the long-click listener directly; true means it handled the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, rowOf(list, account, child), child));
        app.idle();
        // Confirms the reset, then runs half a second so the screen can move back.
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        app.runFor(500);
        assertTrue(app.currentScreen() instanceof DefaultRingtoneFragment);
        assertTrue(app.visibleTexts().contains("設定をリセットしました"));

        // After the reset the app is back on DefaultRingtoneFragment, so the list has to be opened
        // again before the row can be checked.
        list = openList(squareId, account);
        View shown = list.getExpandableListAdapter().getChildView(account, child, false, null, list);
        assertEquals(name, ((TextView) shown.findViewById(R.id.contact_name)).getText().toString());
        // A row with no ringtone shows this default label.
        assertEquals("標準の着信音", ((TextView) shown.findViewById(R.id.contact_ringtone)).getText().toString());
    }

    /**
     * Writes straight through the resolver, without the app, so the reset tests can show that
     * other contacts keep their own sound.
     */
    private void setRingtone(long contactId, String title) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, RingFlow.libraryUri(title).toString());
        resolver.update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)});
    }

    @Test
    public void defaultSoundScreenShowsTheSetSoundsAndOpensTheMusicList() {
        openDefaultSoundScreen(true);
        // Written after launch; going back and reopening the item makes the screen read the new
        // values.
        Settings.System.putString(resolver, Settings.System.RINGTONE, RingFlow.libraryUri("あさのベル").toString());
        Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, RingFlow.libraryUri("ピコン").toString());
        app.pressBack();
        app.openDrawerItem(R.id.nav_default_ringtone);

        assertTrue(app.visibleTexts().containsAll(Arrays.asList("あさのベル", "ピコン", "グループ一括着信音設定", "個人着信音設定")));
        app.click(R.id.smt_square_default_notification);
        assertTrue(app.currentScreen() instanceof MusicPickerFragment);
        RingFlow.tapTrack(app, "ポロン");
        RingFlow.confirmSet(app);
        assertEquals(RingFlow.libraryUri("ポロン").toString(), RingFlow.systemSetting(Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void contactRingtoneIsSetFromTheListAndReset() {
        long hanako = addContact("hanako@example.com", "山田花子");
        long taro = addContact(null, "鈴木太郎");
        openDefaultSoundScreen(true);

        // Account 1 is the one named after the contact's account; the contact with no account is
        // not at this position.
        ExpandableListView list = openList(R.id.smt_square_individual, 1);
        assertTrue(app.currentScreen() instanceof ExpandableMusicFragment);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("この端末", "hanako@example.com", "山田花子", "標準の着信音")));

        tapRow(list, 1, 0);
        assertTrue(app.currentScreen() instanceof MusicPickerFragment);
        RingFlow.tapTrack(app, "ひるのチャイム");
        RingFlow.confirmSet(app);
        assertEquals(RingFlow.libraryUri("ひるのチャイム").toString(), ringtoneOf(hanako));
        // Setting one contact's ringtone leaves the other contact null.
        assertNull(ringtoneOf(taro));

        assertTrue(app.currentScreen() instanceof ExpandableMusicFragment);
        // The list comes back already expanded, and expand then leaves it open.
        list = expand(1);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("山田花子", "ひるのチャイム")));
        // Gives the other contact a sound of its own just before the reset, so the final check
        // shows the reset touched only the pressed row.
        setRingtone(taro, "ピコン");
        longPressRowAndReset(list, 1, 0, R.id.smt_square_individual, "山田花子");
        assertNull(ringtoneOf(hanako));
        assertEquals(RingFlow.libraryUri("ピコン").toString(), ringtoneOf(taro));
    }

    @Test
    public void groupRingtoneIsSetOnEveryMemberAndReset() {
        long hanako = addContact("hanako@example.com", "山田花子");
        long jiro = addContact("hanako@example.com", "佐藤次郎");
        long other = addContact("hanako@example.com", "田中三郎");
        // Only two of the three contacts join the group, and membership is keyed by raw id.
        addGroup("hanako@example.com", "家族", rawIdOf(hanako), rawIdOf(jiro));
        openDefaultSoundScreen(true);

        // All three contacts share one account, so it is at position 0.
        ExpandableListView list = openList(R.id.smt_square_group, 0);
        assertTrue(app.currentScreen() instanceof ExpandableGroupFragment);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("hanako@example.com", "家族", "標準の着信音")));

        tapRow(list, 0, 0);
        RingFlow.tapTrack(app, "はるのうた");
        RingFlow.confirmSet(app);
        String uri = RingFlow.libraryUri("はるのうた").toString();
        assertEquals(uri, ringtoneOf(hanako));
        assertEquals(uri, ringtoneOf(jiro));
        // The contact outside the group gets no sound.
        assertNull(ringtoneOf(other));

        list = expand(0);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("家族", "はるのうた")));
        setRingtone(other, "ピコン");
        longPressRowAndReset(list, 0, 0, R.id.smt_square_group, "家族");
        assertNull(ringtoneOf(hanako));
        assertNull(ringtoneOf(jiro));
        // Resetting the group clears its members and leaves the outsider's own sound in place.
        assertEquals(RingFlow.libraryUri("ピコン").toString(), ringtoneOf(other));
    }

    @Test
    public void contactListStaysClosedWhenTheContactsPermissionIsRefused() {
        // Opened without the contacts permissions.
        openDefaultSoundScreen(false);
        app.click(R.id.smt_square_individual);
        // Tapping the square asks for permissions, and the request includes READ_CONTACTS.
        assertTrue(Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // The request is refused, then time runs so the app can react.
        app.answerPermissions(false);
        app.runFor(500);

        assertTrue(app.currentScreen() instanceof DefaultRingtoneFragment);
        assertTrue(app.visibleTexts().contains("連絡先へのアクセスが許可されていないため、着信音を設定できません"));
        // The refusal message is shown, and the list's prompt never appears.
        assertFalse(app.visibleTexts().contains("着信音を設定する連絡先を選んでください"));
    }

    /**
     * The reverse of the lookup in addContact: the first raw contact joined to this contact.
     */
    private long rawIdOf(long contactId) {
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
