/*
 * Static helpers over the MediaStore external audio table: reading rows into MusicTrack objects,
 * installing bundled preset sounds and pruning rows whose file is gone. installPresets orders the
 * preset TSV names by their leading number and installs each one not yet marked in PresetRegistry.
 * From Android Q on, each listed asset is written through a pending MediaStore entry under
 * Notifications. Before Q, it is copied into the app's ringtones folder and a row pointing at that
 * path is inserted. Both queryTracks and removeMissingTracks read through queryTracksFromUri.
 */
package app.ringtone;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;

import app.utility.AppLog;
import app.utility.DeviceInfo;
import app.utility.PresetRegistry;

public abstract class TrackRepository {
    /**
     * Chosen once at class load by API level; the saved file or display name uses this extension,
     * while assetPath always reads a .3gp asset.
     */
    protected static final String fileExtension = DeviceInfo.isAtLeastQ() ? "m4a" : "3gp";
    protected static final String mimeType = DeviceInfo.isAtLeastQ() ? "audio/mp4" : "audio/AAC";
    private static final String[] trackColumns;
    private static final Uri externalContentUri;

    static {
        externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // fromCursor looks columns up by name, so this order carries no meaning.
        trackColumns = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
    }

    private static MusicTrack fromCursor(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        boolean isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) == 1;
        boolean isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) == 1;
        boolean isNotification = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)) == 1;
        boolean isAlarm = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)) == 1;

        // A row without a DATA path yields null, which queryTracksFromUri skips.
        if (filePath == null)
            return null;

        // Builds the item URI by appending the row id to the audio content URI that MediaStore
        // picks for the path; id 42 gives that URI followed by /42.
        Uri uri = Uri.parse(MediaStore.Audio.Media.getContentUriForPath(filePath).toString() + File.separator + mediaId);
        MusicTrack track = new MusicTrack(title, artist, "", uri);
        track.setMusic(isMusic);
        track.setRingtone(isRingtone);
        track.setNotification(isNotification);
        track.setAlarm(isAlarm);

        return track;
    }

    /*
      URIのレコードを削除します
     */
    private static void deleteUri(Context context, Uri uri) {
        if (context == null)
            return;

        try {
            // Errors are only logged and never reach the caller.
            context.getApplicationContext().getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            // Logs the file, line and method of the first stack frame, then tries the same delete
            // once more.
            AppLog.log(e.getStackTrace()[0].getFileName() + "(" + e.getStackTrace()[0].getLineNumber() + ")" + e.getStackTrace()[0].getMethodName() + " " + e.toString());
            try {
                context.getApplicationContext().getContentResolver().delete(uri, null, null);
            } catch (Exception again) {
                AppLog.log(again.toString());
            }
        }
    }

    /*
    Uriで指定されたファイルが存在するかを確認します
     */
    private static boolean uriExists(Context context, Uri uri) {
        if (context == null)
            return false;

        ContentResolver resolver = context.getContentResolver();

        // From Q the check opens the item for reading; before Q it reads the DATA path and asks
        // the file system, and a row with no match counts as missing.
        if (DeviceInfo.isAtLeastQ()) {
            try {
                // A non-null descriptor counts as existing; it is closed at once.
                ParcelFileDescriptor descriptor = resolver.openFile(uri, "r", null);
                if (descriptor != null) {
                    descriptor.close();
                    return true;
                }
            } catch (IOException e) {
            }
            return false;
        } else {
            Cursor cursor = resolver.query(uri, new String[]{android.provider.MediaStore.Audio.AudioColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return false;
                }

                cursor.moveToFirst();
                File ringtoneFile = new File(cursor.getString(0));
                cursor.close();

                return ringtoneFile.exists();
            } else {
                return false;
            }
        }
    }

    /*
     filePathで指定されたファイルがある音楽レコードのUriを返します。なければnull
     */
    public static Uri findUriForPath(Context context, String filePath) {
        String[] dataProjection = {BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA};
        ContentResolver resolver = context.getContentResolver();
        // Takes the first row whose _data equals the path exactly and rebuilds its URI from the
        // external content URI and its id; no match returns null.
        @SuppressLint("Recycle") Cursor cursor = resolver.query(externalContentUri, dataProjection, "_data = ?", new String[]{filePath}, null);

        Uri uri = null;
        if (cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                uri = ContentUris.appendId(externalContentUri.buildUpon(), id).build();
            }
        }
        cursor.close();

        return uri;
    }

    /*
     assetに保存されている3gpファイルをアプリの着信音フォルダにコピーし、
     そのFileインスタンスを返します
     */
    private static File copyAssetToStorage(Context context, String fileName, String title, String presetFileName) throws IOException {
        File ringtoneDir = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        // Named from the title, so two presets with the same title share one file;
        // FileOutputStream overwrites any existing file.
        File musicFile = new File(ringtoneDir, title + "." + fileExtension);

        // AssetManagerを用いて、ファイルを開く
        InputStream in = context.getResources().getAssets().open(assetPath(presetFileName, fileName));
        OutputStream out = new FileOutputStream(musicFile);

        byte[] buf = new byte[4096];
        int len;
        while (-1 != (len = in.read(buf))) {
            out.write(buf, 0, len);
        }

        out.close();
        in.close();
        return musicFile;
    }

    /**
     * TSVファイル名の2番目と最後の区切り部分からフォルダ名を作り、
     * "presetMusic/フォルダ名/fileName.3gp" を返す。
     */
    private static String assetPath(String presetFileName, String fileName) {
        // The folder is the text between the first and second underscore, plus the text after the
        // last underscore up to the dot before tsv. Example: 3_abc_def_xyz.tsv with song gives
        // presetMusic/abc_xyz/song.3gp. A name without two underscores or without the tsv suffix
        // makes substring throw.
        int start = presetFileName.indexOf("_") + 1;
        int end = presetFileName.indexOf("_", start);

        String dir = "presetMusic/" +
                presetFileName.substring(start, end) + "_" +
                presetFileName.substring(presetFileName.lastIndexOf("_") + 1, presetFileName.lastIndexOf("tsv") - 1);
        return dir + "/" + fileName + ".3gp";
    }

    public static Uri insertTrack(Context context, File file, String title, String artist) {
        // A row already registered for this path is returned as is, so reinstalling does not add a
        // second row.
        Uri uri = TrackRepository.findUriForPath(context, file.getPath());
        if (uri != null)
            return uri;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // All four type flags are set, so the sound is listed as alarm, music, ringtone and
        // notification.
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        return context.getContentResolver().insert(contentUri, values);
    }


    /***************************************************************************
     * 関数名 : copyAssetToMediaStore
     * 機能概要: assetにある3gpをNotifications/パッケージ名/に置いて
     *           MediaStoreに登録する
     * 引数   :
     *      context
     *      fileName:assetsにおけるファイル名(拡張子は省略)
     *      presetFileName:プリセットのTSVファイル名
     * 戻り値  : 登録済みまたは登録できればtrue
     ***************************************************************************/
    private static Boolean copyAssetToMediaStore(Context context, String fileName, String title, String artist, String presetFileName) throws IOException {
        // Relative folder Notifications/<package name>/ with a trailing separator, the same value
        // the query below compares against RELATIVE_PATH.
        String soundDirPath = Environment.DIRECTORY_NOTIFICATIONS + File.separator + context.getPackageName() + File.separator;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, soundDirPath);
        // Inserted as pending so the row stays hidden until its bytes are written.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);

        //すでに既存で存在しないか検索
        Uri uri = null;
        // Looks for an earlier install by display name with extension in the same folder.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DISPLAY_NAME + " = ? AND " + MediaStore.Audio.Media.RELATIVE_PATH + " = ?",
                new String[]{title + "." + fileExtension, soundDirPath},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.appendId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon(), cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))).build();
            }
            cursor.close();
        }

        // An existing row whose file opens counts as installed; a row whose file cannot be opened
        // is deleted so a new one is inserted below.
        if (uri != null) {
            ParcelFileDescriptor descriptor = null;
            try {
                descriptor = resolver.openFile(uri, "r", null);
                if (descriptor != null) {
                    descriptor.close();
                    return true;
                } else {
                    resolver.delete(uri, null, null);
                }
            } catch (FileNotFoundException e) {
                resolver.delete(uri, null, null);
            }
        }

        String path = assetPath(presetFileName, fileName);
        // Insert returns null on failure, which makes this preset fail and stay unregistered.
        uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "w");
            InputStream in = context.getResources().getAssets().open(path);
            if (descriptor != null) {

                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                OutputStream out = new FileOutputStream(fileDescriptor);

                byte[] buf = new byte[4096];
                int len;
                while (-1 != (len = in.read(buf))) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                descriptor.close();
            }

            // The pending flag is cleared, set and cleared again; the last update also writes the
            // title, artist and all four type flags.
            values.clear();
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            values.clear();
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
            resolver.update(uri, values, null, null);
            // タイトル等を設定して保留状態を解除する
            values.clear();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);

            in.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * デバイスに保存済みで存在しない (uri, filePath)のレコードを削除します
     */
    public static void removeMissingTracks(Context context) {
        // Checks every external audio row with uriExists and deletes those whose file is missing;
        // a null context gives a null list and nothing happens.
        List<MusicTrack> existTrackList = TrackRepository.queryTracks(context, null, null);
        if (existTrackList != null) {
            for (MusicTrack track : existTrackList) {
                if (!uriExists(context, track.getUri())) {
                    TrackRepository.deleteUri(context, track.getUri());
                }
            }
        }
    }


    /**
     * プリセットファイル名の配列を受け取り、未登録のものをインストールします。
     */
    public static void installPresets(Context context, String[] presetFileNames) {
        //先頭の数値の昇順に並び替え
        for (int i = 0; i < presetFileNames.length - 1; i++) {
            // Bubble sort of the caller's array in place, ascending by the integer before the
            // first underscore, so 10_a.tsv comes after 2_b.tsv. A name whose prefix is not a
            // number throws NumberFormatException, which the IOException catch below does not
            // handle.
            for (int j = presetFileNames.length - 1; j > i; j--) {
                if (Integer.parseInt(presetFileNames[j].substring(0, presetFileNames[j].indexOf("_"))) <
                        Integer.parseInt(presetFileNames[j - 1].substring(0, presetFileNames[j - 1].indexOf("_")))) {
                    String c;
                    c = presetFileNames[j - 1];
                    presetFileNames[j - 1] = presetFileNames[j];
                    presetFileNames[j] = c;
                }
            }
        }

        // An IOException ends the loop, leaving later presets uninstalled until the next call.
        try {
            for (String filename : presetFileNames) {
                // Only presets whose install returned true are marked, so a failed one is tried
                // again on the next run.
                if (PresetRegistry.isPresetRegistered(context, filename))
                    continue;

                if (installPreset(context, filename))
                    PresetRegistry.markPresetRegistered(context, filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     引数で指定された楽曲プリセットのTSVファイルをインストールします
     成功ならTrueを返します。
     */
    private static boolean installPreset(Context context, String filename) throws IOException {
        if (context == null)
            return false;

        AssetManager manager = context.getResources().getAssets();
        // The TSV assets are read as Shift_JIS text; the first line is a header and is discarded.
        InputStreamReader presetFileReader = new InputStreamReader(manager.open("tsv/" + filename), "sjis");
        BufferedReader reader = new BufferedReader(presetFileReader);
        String tsvData = reader.readLine(); //header

        while ((tsvData = reader.readLine()) != null) {
            // Each row needs title, artist and asset file name (without extension) as its first
            // three tab-separated fields. StringTokenizer skips empty fields, so an empty column
            // shifts the rest, and fewer than three fields throws NoSuchElementException.
            StringTokenizer tabTokens = new StringTokenizer(tsvData, "\t");
            String title = tabTokens.nextToken();
            String artist = tabTokens.nextToken();
            String fileName = tabTokens.nextToken();
            if (DeviceInfo.isAtLeastQ()) {
                // A failed row returns false without undoing rows already copied; on retry the Q
                // path finds those rows by name and the pre-Q path by file path.
                if (!copyAssetToMediaStore(context, fileName, title, artist, filename))
                    return false;
            } else {
                File file = copyAssetToStorage(context, fileName, title, filename);
                if (!file.exists())
                    return false;
                //DATA列に絶対ファイルパスを指定して登録
                insertTrack(context, file, title, artist);
            }
        }

        presetFileReader.close();
        reader.close();

        return true;
    }

    /***********
     * 端末内共有リソースのユーティリティ
     **********/
    private static ContentResolver getResolver(Context context) {
        if (context == null)
            return null;

        return context.getContentResolver();
    }

    public static List<MusicTrack> queryTracks(Context context, String where, String[] selection) {
        return queryTracksFromUri(context, externalContentUri, where, selection);
    }

    /**
     * Returns null for a null context, an empty list for a null cursor, and otherwise one
     * MusicTrack per row that has a file path.
     */
    private static List<MusicTrack> queryTracksFromUri(Context context, Uri uri, String where, String[] selection) {
        if (getResolver(context) == null)
            return null;

        Cursor cursor = getResolver(context).query(uri, trackColumns, where, selection, null);
        List<MusicTrack> tracks = new ArrayList<>();

        if (cursor == null)
            return tracks;

        int count = cursor.getCount();
        // Moves to the first row and then steps exactly count times, so the loop never reads past
        // the end.
        cursor.moveToFirst();

        for (int i = 0; i < count; i++) {
            MusicTrack track = fromCursor(cursor);
            if (track != null)
                tracks.add(track);

            cursor.moveToNext();
        }

        cursor.close();

        return tracks;
    }
}
