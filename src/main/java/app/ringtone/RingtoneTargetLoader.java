package app.ringtone;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.utility.AppLog;

/**
 * Lists the sounds a link's provider offers. The provider names a preset set: the type of the
 * preset lists in assets/tsv ("1_ringtone_20240401.tsv" is of type "ringtone"). Each row of those
 * lists (title, artist, file; Shift_JIS, a header line first) that is installed in the media store
 * becomes a target. Reads files and the media store: call it off the main thread.
 */
public class RingtoneTargetLoader {

    private final Context context;

    public RingtoneTargetLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<RingtoneTarget> loadTargets(String provider) {
        List<RingtoneTarget> targets = new ArrayList<>();
        // A null provider gives an empty list.
        if (provider == null) {
            return targets;
        }
        AssetManager assets = context.getAssets();
        try {
            for (String tsvName : assets.list("tsv")) {
                // "1_ringtone_20240401.tsv" splits into "1", "ringtone", "20240401.tsv". Part 1 is
                // the type, and names with fewer than three parts are skipped.
                String[] nameParts = tsvName.split("_");
                if (nameParts.length > 2 && nameParts[1].equals(provider)) {
                    addTargets(assets, "tsv/" + tsvName, targets);
                }
            }
        } catch (IOException e) {
            // Targets found before the failure are kept.
            AppLog.log("[target loader] %s", e);
        }
        return targets;
    }

    private void addTargets(AssetManager assets, String path, List<RingtoneTarget> targets) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path), "sjis"))) {
            // Skips the header line.
            reader.readLine();
            String row;
            while ((row = reader.readLine()) != null) {
                String[] fields = row.split("\t");
                // Only title and artist are used; rows lacking either are skipped.
                if (fields.length < 2) {
                    continue;
                }
                // One media store query per row. When several tracks match, the first is taken.
                List<MusicTrack> installed = TrackRepository.queryTracks(context,
                        MediaStore.Audio.Media.TITLE + "=? AND " + MediaStore.Audio.Media.ARTIST + "=?",
                        new String[]{fields[0], fields[1]});
                if (installed != null && !installed.isEmpty()) {
                    targets.add(new RingtoneTarget(fields[0], fields[1], installed.get(0).getUri()));
                }
            }
        }
    }
}
