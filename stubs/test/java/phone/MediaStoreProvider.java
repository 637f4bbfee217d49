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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not have.
 * It keeps the audio table ("content://media/VOLUME/audio/media[/ID]", any volume) in an SQLite
 * database with only the columns the app reads and writes, and the audio files themselves under
 * the app's data folder, where a row's "/storage/emulated/0/..." path is mapped. It answers the
 * calls the app makes: insert, query, update, delete (the row and its file) and opening a row's
 * file. Registered by {@link #register(Context)}, which the launcher and the tests call.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    /** Where the phone's shared storage starts; row paths begin with it as on a phone. */
    public static final String STORAGE_ROOT = "/storage/emulated/0/";

    private static final String TABLE = "audio";
    private SQLiteOpenHelper helper;

    public static MediaStoreProvider register(Context context) {
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = context.getPackageName();
        provider.attachInfo(context.getApplicationContext(), info);
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "phone_media_store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Audio.Media.DATA + " TEXT, "
                        + MediaStore.Audio.Media.DISPLAY_NAME + " TEXT, "
                        + MediaStore.Audio.Media.RELATIVE_PATH + " TEXT, "
                        + MediaStore.Audio.Media.MIME_TYPE + " TEXT, "
                        + MediaStore.Audio.Media.TITLE + " TEXT, "
                        + MediaStore.Audio.Media.ARTIST + " TEXT, "
                        + MediaStore.Audio.Media.IS_MUSIC + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_RINGTONE + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_NOTIFICATION + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_ALARM + " INTEGER DEFAULT 0, "
                        + MediaStore.Audio.Media.IS_PENDING + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The real file behind a row's path: the part after the storage root, under the app's data folder. */
    public File fileFor(String path) {
        String relative = path.startsWith(STORAGE_ROOT) ? path.substring(STORAGE_ROOT.length()) : path;
        return new File(new File(getContext().getFilesDir().getParentFile(), "phone_storage"), relative);
    }

    /** The item's id from ".../audio/media/ID", or null for the table itself; other URIs are refused. */
    private static String idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only audio/media and its items are answered; a phone's media store also serves
        // audio/albums, audio/artists and its other tables.
        if (segments.size() < 3 || !segments.get(1).equals("audio") || !segments.get(2).equals("media") || segments.size() > 4)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return segments.size() == 4 ? segments.get(3) : null;
    }

    private static String where(Uri uri, String selection) {
        if (idOf(uri) == null)
            return selection;
        String byId = MediaStore.Audio.Media._ID + " = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (idOf(uri) != null)
            throw new IllegalArgumentException("Insert into an item " + uri);
        ContentValues row = new ContentValues(values);
        // As on a phone, the display name carries the extension of its MIME type and, when no
        // path is given, the file goes to RELATIVE_PATH/DISPLAY_NAME in shared storage.
        String name = row.getAsString(MediaStore.Audio.Media.DISPLAY_NAME);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(row.getAsString(MediaStore.Audio.Media.MIME_TYPE));
        if (name != null && extension != null && !name.endsWith("." + extension))
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, name = name + "." + extension);
        if (row.getAsString(MediaStore.Audio.Media.DATA) == null && name != null) {
            String relativePath = row.getAsString(MediaStore.Audio.Media.RELATIVE_PATH);
            row.put(MediaStore.Audio.Media.DATA, STORAGE_ROOT + (relativePath == null ? "Music/" : relativePath) + name);
        }
        // A display name already in use is kept as it is, while a phone makes it unique by adding
        // a number.
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row changes: the file stays where it was even when DISPLAY_NAME or
        // RELATIVE_PATH change, whereas a phone moves the file.
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Audio.Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null)
                    fileFor(cursor.getString(0)).delete();
            }
        }
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (idOf(uri) == null)
            throw new FileNotFoundException("Not an item " + uri);
        String path = null;
        try (Cursor cursor = query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
        }
        if (path == null)
            throw new FileNotFoundException("No file for " + uri);
        File file = fileFor(path);
        if (mode.contains("w"))
            file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Audio.Media.MIME_TYPE}, null, null, null)) {
            return idOf(uri) != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
