/*
 * Keeps one shared, in-memory view of the device's audio tracks and of the preset track name
 * lists, filled in the background. loadInBackground runs loadPresets on an AsyncTask worker. The
 * TsvAssetLoader callbacks then install the presets, query the media store into tracks and
 * uniqueTracks, and start the loader's loadAsync. Later they store the ringtone, notification and
 * custom name lists and notify queued listeners. release clears the context, which makes
 * getInstance build a new manager and makes callbacks still in flight stop.
 */
package app.ringtone;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.utility.AppLog;
import app.utility.DeviceInfo;
import app.utility.TsvAssetLoader;

public class MusicLibraryManager {
    private static MusicLibraryManager instance;
    /**
     * Null after release; isReleased and the loader callbacks test it to tell that the manager was
     * released.
     */
    private Context context;
    /**
     * Null until prepareTracks runs; isLoaded, and so addListener, looks at this field alone, not
     * at the name lists.
     */
    private List<MusicTrack> tracks;
    private List<MusicTrack> uniqueTracks;
    private Queue<RefreshListener> pendingListeners;

    private List<String> customTracks;

    private List<String> ringtoneTracks;
    private List<String> notificationTracks;

    private MusicLibraryManager(Context context) {
        this.context = context;
        this.tracks = null;
        this.uniqueTracks = null;

        this.ringtoneTracks = new ArrayList<>();
        this.notificationTracks = new ArrayList<>();
        this.customTracks = new ArrayList<>();
        this.pendingListeners = new ConcurrentLinkedQueue<>();
    }

    public static MusicLibraryManager getInstance(Context context) {
        // When a live instance exists, the passed context is ignored and the first one is kept.
        if (instance == null || instance.isReleased()) {
            AppLog.log("[manager] instance created");
            instance = new MusicLibraryManager(context);
        }
        return instance;
    }

    /**********************************************************
     * 状態確認
     **********************************************************/
    private boolean isLoaded() {
        return this.tracks != null;
    }

    private boolean isReleased() {
        return this.context == null;
    }

    private void notifyAllListeners() {
        synchronized (this.pendingListeners) {
            // Listeners stay in the queue after being called, so each one is called again on any
            // later notification until removeListener takes it out.
            for (RefreshListener listener : this.pendingListeners) {
                listener.onRefresh();
            }
        }
    }

    /**********************************************************
     * プリセットを読み込んでインストールし、一覧を準備します
     **********************************************************/
    private void loadPresets() {
        if (this.context == null)
            return;

        //プリセットのインサート
        TsvAssetLoader loader = new TsvAssetLoader(this.context) {
            @Override
            public void onFileNamesLoaded(String[] tsvFileNames) {
                // Runs on the loader's callback: install first, then on pre-Q drop dead rows, then
                // query, so the track list includes the new presets. A manager released meanwhile
                // has no context left, so it stops, as onEntriesLoaded does.
                final Context context = MusicLibraryManager.this.context;
                if (context == null)
                    return;
                TrackRepository.installPresets(context, tsvFileNames);  //ファイルインストール
                if (!DeviceInfo.isAtLeastQ())
                    TrackRepository.removeMissingTracks(context);       //メディアDBを整理（存在しないファイル参照を削除）
                if (MusicLibraryManager.this.context == null)
                    return;
                prepareTracks();
                loadAsync();
            }

            @Override
            public void onEntriesLoaded(List<String> loadedRingtoneTracks, List<String> loadedNotificationTracks) {
                ringtoneTracks = loadedRingtoneTracks;
                notificationTracks = loadedNotificationTracks;

                if (MusicLibraryManager.this.context != null) {
                    notifyAllListeners();
                }
            }

            @Override
            public void onLimitEntriesLoaded(List<String> loadedTracks) {
                customTracks = loadedTracks;
            }
        };
        //リストファイル名取得してロードスタート
        loader.loadNamesAsync();
    }

    /***
     * プリセットを含め、端末に保存されているトラック情報の一覧を取得します。
     */
    private void prepareTracks() {
        AppLog.log("[manager] preparing");
        // Queries every external audio row with no filter; the result is null only when the
        // context is null.
        this.tracks = TrackRepository.queryTracks(this.context, null, null);

        // Copied first because removeDuplicates edits the list it is given, which would otherwise
        // shrink tracks too.
        this.uniqueTracks = new ArrayList<>(this.tracks);
        this.uniqueTracks = removeDuplicates(this.uniqueTracks);
    }

    public void addListener(RefreshListener listener) {
        // A listener added after loading is called right away on the caller's thread and never
        // queued, so it does not hear the later onEntriesLoaded notification.
        if (isLoaded()) {
            listener.onRefresh();
        } else {
            synchronized (this.pendingListeners) {
                //未ロード時はキューに追加
                if (this.pendingListeners != null) {
                    this.pendingListeners.add(listener);
                }
            }
        }
    }

    /**
     * Refreshes tracks only; uniqueTracks keeps its old contents.
     */
    public List<MusicTrack> reloadTracks() {
        this.tracks = TrackRepository.queryTracks(this.context, null, null);
        return this.tracks;
    }

    public List<String> getRingtoneTracks() {
        return this.ringtoneTracks;
    }

    public List<String> getNotificationTracks() {
        return this.notificationTracks;
    }

    public List<String> getCustomTracks() {
        return this.customTracks;
    }

    /**
     * Linear scan comparing the string form of each track's URI with the argument; tracks must be
     * loaded, since with tracks null the loop throws NullPointerException. Returns null when
     * nothing matches.
     */
    public MusicTrack findTrackByUri(String uriString) {
        for (MusicTrack t : this.tracks) {
            if (t.getUri().toString().equals(uriString))
                return t;
        }

        return null;
    }

    public List<MusicTrack> getUniqueTracks() {
        return this.uniqueTracks;
    }

    /**********************************************************
     * 非同期処理
     **********************************************************/
    public void loadInBackground() {
        // The worker only starts loadPresets; the rest of loading runs later in the loader
        // callbacks, and onPostExecute does nothing because finishLoading is empty.
        new AsyncTask<Void, Integer, Void>() {
            protected Void runInBackground(Void... params) {
                loadPresets();
                return null;
            }

            protected void finishLoading(Void aVoid) {
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return runInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishLoading(aVoid);
            }
        }.execute();
    }

    /**
     * Keeps the listener queue and the name lists; only the context and the two track lists are
     * cleared.
     */
    public void release() {
        this.tracks = null;
        this.uniqueTracks = null;
        this.context = null;
    }

    public void removeListener(RefreshListener listener) {
        synchronized (this.pendingListeners) {
            if (this.pendingListeners != null) {
                this.pendingListeners.remove(listener);
            }
        }
    }

    /**********************************************************
     * useful
     **********************************************************/
    public List<MusicTrack> removeDuplicates(List<MusicTrack> items) {
        List<MusicTrack> duplicates = new ArrayList<>();

        if (items == null) {
            return null;
        }

        int i = 0;
        int j;
        while (i < items.size()) {
            String iTitle = items.get(i).getTitle();
            String iArtist = items.get(i).getArtist();

            // Removing in place shifts the next row into index i, so i is not advanced.
            if (iTitle == null || iArtist == null) {
                items.remove(i);
                continue;
            }

            j = i + 1;

            while (j < items.size()) {
                String jTitle = items.get(j).getTitle();
                String jArtist = items.get(j).getArtist();

                if (iTitle.equals(jTitle) && iArtist.equals(jArtist)) {
                    duplicates.add(items.get(j));
                }
                j++;
            }
            i++;
        }
        // Removal waits until the scan ends so indices stay valid; MusicTrack does not override
        // equals, so each exact instance is removed.
        for (MusicTrack t : duplicates) {
            items.remove(t);
        }
        return items;
    }

    /**
     * Rebuilds uniqueTracks from a fresh, undeduplicated query in reverse query order. It drops
     * rows whose URI equals the replacement's and puts the replacement first. Example: query [a,
     * b, c] with replacement b2 sharing b's URI gives [b2, c, a]; a null replacement just reverses
     * the list.
     */
    public void replaceTrack(MusicTrack replacement) {
        this.uniqueTracks = TrackRepository.queryTracks(this.context, null, null);
        List<MusicTrack> ret = new ArrayList<>();

        for (int i = this.uniqueTracks.size() - 1; i >= 0; i--) {
            MusicTrack t = this.uniqueTracks.get(i);
            if (replacement == null) {
                ret.add(t);
            } else {
                if (!t.getUri().equals(replacement.getUri())) {
                    ret.add(t);
                }
            }
        }
        if (replacement != null) {
            ret.add(0, replacement);
        }
        this.uniqueTracks = ret;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
