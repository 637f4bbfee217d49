/*
 * Downloads a list of notices over HTTP with Volley and parses the JSON with Gson into Information
 * entries. It keeps the entries sorted by id, highest first. One shared instance holds the list
 * and an optional listener, which is told whether the request succeeded. Read flags are saved as a
 * list of ids in a private file and reapplied after each parse. The date of the newest entry last
 * seen and last read, plus a launch counter, are kept in the "info" shared preferences. Methods
 * that read infos.get(0) treat the entry with the highest id as the newest.
 */
package app.notice;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.data.Information;
import jp.lorvevel.ringtone.papatto.app.data.InformationList;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class InfoManager {
    /**
     * Created lazily by getInstance and dropped by clearInstance.
     */
    static InfoManager instance;
    /**
     * Raw list of Information objects. parseInfoList replaces it with a new list on every call, so
     * a body that fails to parse leaves it empty.
     */
    ArrayList infos = new ArrayList();
    InfoListener listener = null;

    public interface InfoListener {
        void onLoadFinished(boolean success);
    }

    private InfoManager() {
    }

    /**
     * Copies the listed fields into a fresh Information. The read flag is not copied;
     * restoreReadState sets it after sorting.
     */
    private void addInfo(Information source) {
        Information information = new Information();
        information.id = source.id;
        information.title = source.title;
        information.message = source.message;
        information.date = source.date;
        information.info_type = source.info_type;
        information.campaign_btn = source.campaign_btn;
        information.info_btn = source.info_btn;
        information.info_img = source.info_img;
        this.infos.add(information);
    }

    /**
     * True only when dateText is strictly later than otherDateText; both use "yyyy-MM-dd HH:mm:ss".
     * If dateText cannot be parsed the result is false.
     */
    private boolean isAfter(String dateText, String otherDateText) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        Date otherDate = null;
        try {
            date = simpleDateFormat.parse(dateText);
            otherDate = simpleDateFormat.parse(otherDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse of either text leaves a null date, so the result is false. Equal times
        // also give false because the comparison is strict.
        return date != null && otherDate != null && date.getTime() > otherDate.getTime();
    }

    private void notifyFailure() {
        if (this.listener != null) {
            this.listener.onLoadFinished(false);
        }
    }

    public static InfoManager getInstance() {
        if (instance == null) {
            instance = new InfoManager();
        }
        return instance;
    }

    /**
     * Saves the newest entry's date as the read date, so hasNewerThanRead stays false until a
     * later-dated entry arrives. The launch counter is reset even when the list is empty.
     */
    public void markLatestRead() {
        if (this.infos.size() > 0) {
            String latestDate = ((Information) this.infos.get(0)).date;
            MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("info_read_date", latestDate).commit();
        }
        resetLaunchCount();
    }

    /**
     * index is a position in the id-sorted list, not an id. The file is rewritten only when the
     * flag actually changes, and an index out of range throws IndexOutOfBoundsException.
     */
    public void markRead(int index) {
        Information information = (Information) this.infos.get(index);
        if (!information.read) {
            information.read = true;
            saveReadState();
        }
    }

    /**
     * Rewrites the file even when every entry was already read.
     */
    public void markAllRead() {
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            ((Information) it.next()).read = true;
        }
        saveReadState();
    }

    /**
     * Uses a different preference key from markLatestRead. hasNewerThanLatest compares against
     * this key.
     */
    public void saveLatestDate() {
        if (this.infos.size() > 0) {
            String latestDate = ((Information) this.infos.get(0)).date;
            MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("latest_info_date", latestDate).commit();
        }
    }

    public void setListener(InfoListener infoListener) {
        this.listener = infoListener;
    }

    /**
     * The next getInstance call builds a fresh manager with an empty list and no listener. This
     * object keeps its own state.
     */
    public void clearInstance() {
        instance = null;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Because the list is sorted, this returns the campaign entry with the highest id, or null
     * when there is none.
     */
    public Information getCampaignInfo() {
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            Information information = (Information) it.next();
            if (information.info_type.equals("campaign")) {
                return information;
            }
        }
        return null;
    }

    public String getReadDate() {
        // The fallback uses the same pattern that isAfter parses. Before anything is stored, an
        // entry counts as newer whenever its date is later than that fallback.
        return MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("info_read_date", "1990-01-01 15:15:15");
    }

    /**
     * When no entry has the id, it returns the first entry, the one with the highest id. On an
     * empty list it throws IndexOutOfBoundsException.
     */
    public Information findById(int id) {
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            Information information = (Information) it.next();
            if (information.id == id) {
                return information;
            }
        }
        return (Information) this.infos.get(0);
    }

    /**
     * Reformats the text to a two-digit year, month and day. Text that does not parse is returned
     * unchanged.
     */
    public String formatDate(String dateText) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return new SimpleDateFormat("yy/MM/dd").format(simpleDateFormat.parse(dateText));
        } catch (ParseException e) {
            e.printStackTrace();
            return dateText;
        }
    }

    /**
     * Same as formatDate, but also keeps hours and minutes.
     */
    public String formatDateTime(String dateText) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return new SimpleDateFormat("yy/MM/dd HH:mm").format(simpleDateFormat.parse(dateText));
        } catch (ParseException e) {
            e.printStackTrace();
            return dateText;
        }
    }

    public void load() {
        fetchFromServer();
    }

    public void fetchFromServer() {
        // Appends the current time in milliseconds as a query parameter, so each request URL
        // differs.
        requestInfo("http://api.service.example/app/v2/info/?time=" + new Date().getTime());
    }

    /**
     * Gson returns null for empty input, and a JsonParseException also ends with null; both leave
     * the freshly created empty list. Null entries in contents are skipped.
     */
    public void parseInfoList(String json) {
        this.infos = new ArrayList();
        InformationList informationList;
        try {
            informationList = new Gson().fromJson(json, InformationList.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            informationList = null;
        }
        if (informationList != null) {
            ArrayList<Information> contents = informationList.contents;
            Iterator it = contents.iterator();
            while (it.hasNext()) {
                Information information = (Information) it.next();
                if (information != null) {
                    addInfo(information);
                }
            }
            // Sorting is required because the newest-entry methods read index 0 as the highest id.
            Collections.sort(this.infos, new InfoIdComparator());
            restoreReadState();
        }
    }

    /**
     * Marks the entries whose ids saveReadState stored in "info_read.dat" as read. A missing or
     * unreadable file leaves every entry unread.
     */
    private void restoreReadState() {
        try {
            FileInputStream fileInput = MainApplication.getAppContext().openFileInput("info_read.dat");
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInput);
            // The file holds Integer ids, so contains matches against Integer.valueOf of each
            // entry's id.
            ArrayList readIds = (ArrayList) objectInputStream.readObject();
            objectInputStream.close();
            Iterator it = this.infos.iterator();
            while (it.hasNext()) {
                Information information = (Information) it.next();
                // Every flag is overwritten, so an entry whose id is missing from the file becomes
                // unread.
                information.read = readIds.contains(Integer.valueOf(information.id));
            }
        } catch (IOException | ClassNotFoundException e) {
            // A file that has not been written yet arrives here as an IOException, and the flags
            // keep their current values.
            AppLog.log("no read state: %s", e.toString());
        }
    }

    public ArrayList getInfos() {
        return this.infos;
    }

    public String getLatestDate() {
        return MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).getString("latest_info_date", "1990-01-01 15:15:15");
    }

    public int getLaunchedCount() {
        // Returns 1 when nothing has been stored, the same value resetLaunchCount writes.
        return MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).getInt("launched_count", 1);
    }

    public boolean hasCampaign() {
        if (this.infos.size() == 0) {
            return false;
        }
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            if (((Information) it.next()).info_type.equals("campaign")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasListener() {
        return this.listener != null;
    }

    public boolean hasNewerThanLatest() {
        if (this.infos.size() > 0) {
            // Compares the newest entry's date with the date saved by saveLatestDate.
            return isAfter(((Information) this.infos.get(0)).date, getLatestDate());
        }
        return false;
    }

    public boolean hasNewerThanRead() {
        if (this.infos.size() > 0) {
            // Compares the newest entry's date with the date saved by markLatestRead.
            return isAfter(((Information) this.infos.get(0)).date, getReadDate());
        }
        return false;
    }

    public boolean hasUnread() {
        if (this.infos == null || this.infos.size() <= 0) {
            return false;
        }
        boolean unread = false;
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            // The loop does not stop early, but the result is the same: true if any entry is
            // unread.
            if (!((Information) it.next()).read) {
                unread = true;
            }
        }
        return unread;
    }

    /**
     * Counts down and wraps from 1 to 5. Starting at the default of 1, the stored value goes 5,
     * then 4, 3, 2, 1, then 5 again.
     */
    public void decrementLaunchCount() {
        int launchedCount = getLaunchedCount() - 1;
        if (launchedCount == 0) {
            launchedCount = 5;
        }
        MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("launched_count", launchedCount).commit();
    }

    public void resetLaunchCount() {
        // Writes 1, so the next decrementLaunchCount wraps the counter to 5.
        MainApplication.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("launched_count", 1).commit();
    }

    /**
     * Persists only the ids of read entries, as a serialized ArrayList of Integer in
     * "info_read.dat". MODE_PRIVATE overwrites the previous contents. I/O errors are printed and
     * swallowed.
     */
    private void saveReadState() {
        // Only ids of read entries are kept. restoreReadState treats any id not in this list as
        // unread.
        ArrayList readIds = new ArrayList();
        Iterator it = this.infos.iterator();
        while (it.hasNext()) {
            Information information = (Information) it.next();
            if (information.read) {
                readIds.add(Integer.valueOf(information.id));
            }
        }
        try {
            FileOutputStream fileOutput = MainApplication.getAppContext().openFileOutput("info_read.dat", Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutput);
            objectOutputStream.writeObject(readIds);
            objectOutputStream.close();
            fileOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the listener true whenever a response arrived, even when parsing left the list empty.
     */
    private void handleResponse(String json) {
        parseInfoList(json);
        if (this.listener != null) {
            this.listener.onLoadFinished(true);
        }
    }

    private void requestInfo(String url) {
        // Each request builds and starts its own queue. Both callbacks stop it after handling the
        // result.
        final RequestQueue requestQueue = Volley.newRequestQueue(MainApplication.getAppContext());
        requestQueue.start();
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.log("check call response volley : %s", response);
                handleResponse(response);
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the current list is left as it was, and the listener, if set,
                // gets false.
                notifyFailure();
                requestQueue.stop();
            }
        }));
    }

    // Sorts by id, highest first.
    class InfoIdComparator implements Comparator<Information> {
        InfoIdComparator() {
        }

        @Override
        public int compare(Information first, Information second) {
            // Subtracting gives a positive result when the second id is larger. For example, ids 3
            // and 7 give 4, so 7 sorts before 3.
            return second.id - first.id;
        }
    }
}
