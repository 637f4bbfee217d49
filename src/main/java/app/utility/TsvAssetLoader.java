package app.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Loads TSV assets.
 */
public abstract class TsvAssetLoader {
	AssetManager assets;

	public TsvAssetLoader(Context context) {
		Resources res = context.getResources();
		assets = res.getAssets();
	}

	/**
	 * Loads all entries.
	 */
	private void loadTsvEntries() {
		List<String> musicList = new ArrayList<String>();
		List<String> labelsMusicSize = new ArrayList<String>();
		List<String> originalList = new ArrayList<String>();

		try {
			String[] tsvList = assets.list("tsv");
			for (int i = 0; i < tsvList.length; i++) {
				String baseTsv = tsvList[i];
				// The type is the text between the first and second underscore of the file name,
				// e.g. "a_limit_b.tsv" gives "limit"; a name without two underscores throws.
				String type = baseTsv.substring(baseTsv.indexOf("_") + 1, baseTsv.indexOf("_", baseTsv.indexOf("_") + 1));
				// Assets are read as Shift_JIS.
				InputStreamReader inputStream = new InputStreamReader(assets.open("tsv/" + baseTsv), "sjis");
				BufferedReader tsvStream = new BufferedReader(inputStream);
				// Skips the header line.
				tsvStream.readLine();
				String read = "";
				while ((read = tsvStream.readLine()) != null) {
					// Each row needs at least three tab-separated fields; the second is ignored.
					StringTokenizer stringTokenizer = new StringTokenizer(read, "\t");
					String label = stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					String genre = stringTokenizer.nextToken();
					if (type.equals("limit")) {
						labelsMusicSize.add(label);
					} else {
						// A genre with no underscore throws here.
						String genreType = genre.substring(0, genre.indexOf("_"));
						if (genreType.equals("music")) {
							musicList.add(label);
						} else if (genreType.equals("original")) {
							// Original entries are inserted at the front, so they end up in
							// reverse file order.
							originalList.add(0, label);
						} else {
							musicList.add(label);
						}
					}
				}
				inputStream.close();
				inputStream = null;
				tsvStream.close();
				tsvStream = null;
				// The lists accumulate across files, so each callback receives everything read so
				// far, not just this file.
				onEntriesLoaded(musicList, originalList);
				onLimitEntriesLoaded(labelsMusicSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Lists the TSV file names.
	 */
	private void processFileNames() {
		try {
			String[] tsvList = assets.list("tsv");
			onFileNamesLoaded(tsvList);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}


	/**
	 * Loads entries asynchronously.
	 */
	public void loadAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				loadTsvEntries();
				return null;
			}
		}.execute();
	}

	/**
	 * Loads filenames asynchronously.
	 */
	public void loadNamesAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				processFileNames();
				return null;
			}
		}.execute();
	}

	/**
	 * Called after each TSV file is read. This method is called in a background
	 * thread.
	 *
	 * @param musicEntries    Labels of the music entries read so far
	 * @param ringtoneEntries Labels of the original entries read so far
	 */
	public abstract void onEntriesLoaded(List<String> musicEntries,
										 List<String> ringtoneEntries);

	public abstract void onLimitEntriesLoaded(List<String> limitEntries);

	/**
	 * Called when filenames are loaded. This method is called in a background
	 * thread.
	 *
	 * @param fileNames    Names of the files in the tsv asset folder
	 */
	public abstract void onFileNamesLoaded(String[] fileNames);
}
