/*
 * Builds the help screen's fixed content: three tab titles, a list of item titles per tab and a
 * matching list of pages. The page at an index belongs to the item at the same index. In both
 * getItems and getPage, tab index 0 is the app tab, 1 the ringtone tab and 2 the alarm tab, and
 * any other index yields null. loadAll fills everything from string resources and from the music
 * library's current track lists, and can be called again to rebuild it all.
 */
package app.notice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;

import app.ringtone.MusicLibraryManager;
import help.HelpItem;

public class HelpManager {

    private static HelpManager instance;
    private String appInfoText;
    private List appItems;
    private List alarmItems;
    private List ringtoneItems;
    private List appPages;
    private List alarmPages;
    private List ringtonePages;
    private List tabTitles;

    /**
     * The fields start null and loadAll fills them at once, so the getters return built lists
     * after construction.
     */
    public HelpManager() {
        appInfoText = null;
        appItems = null;
        ringtoneItems = null;
        alarmItems = null;
        appPages = null;
        ringtonePages = null;
        alarmPages = null;
        tabTitles = null;
        loadAll();
    }

    public static HelpManager getInstance() {
        if (instance == null) {
            instance = new HelpManager();
        }
        return instance;
    }
    
    /**
     * The order must match the tab indices used by getItems and getPage: app, ringtone, alarm.
     */
    private void loadTabTitles() {
        tabTitles = new LinkedList();
        tabTitles.add(MainApplication.getAppContext().getString(R.string.help_tab_app));
        tabTitles.add(MainApplication.getAppContext().getString(R.string.help_tab_ringtone));
        tabTitles.add(MainApplication.getAppContext().getString(R.string.help_tab_alarm));
    }

    /**
     * Counts must match the page lists in buildPages: 3 app, 6 ringtone and 9 alarm items.
     */
    private void loadItems() {
        appItems = new ArrayList();
        appItems.add(MainApplication.getAppContext().getString(R.string.help_app_list_item_present_info));
        appItems.add(MainApplication.getAppContext().getString(R.string.help_app_list_item_present_deletion));
        appItems.add(MainApplication.getAppContext().getString(R.string.help_app_list_item_present_disappear));

        ringtoneItems = new ArrayList();
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_setting));
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_line_nougat));
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_clear));
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_manner_mode_nougat));
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_other));
        ringtoneItems.add(MainApplication.getAppContext().getString(R.string.help_ringtone_list_item_free_call));

        alarmItems = new ArrayList();
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_create));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_switch));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_volume));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_manner_mode));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_snooze));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_auto_stop));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_screen));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_notification));
        alarmItems.add(MainApplication.getAppContext().getString(R.string.help_alarm_list_item_power_saving_mode));
    }

    /**
     * Appends the library's track names as bullet lines, each group under its heading, and adds a
     * heading only when its list has entries. With ringtones ["A", "B"] and no notifications, the
     * text is the intro, the ringtone heading and a newline, then one line "・A" and one line "・B".
     */
    private void buildAppInfo() {
        StringBuilder appInfoBuilder = new StringBuilder();
        appInfoBuilder.append(MainApplication.getAppContext().getString(R.string.help_detail_app_present_info));
        // Elements are cast to String when appended, so these lists must hold track names as
        // strings.
        List ringtones = MusicLibraryManager.getInstance(MainApplication.getAppContext()).getRingtoneTracks();
        List notifications = MusicLibraryManager.getInstance(MainApplication.getAppContext()).getNotificationTracks();
        MusicLibraryManager.getInstance(MainApplication.getAppContext()).getCustomTracks();

        if (ringtones != null && ringtones.size() > 0) {
            appInfoBuilder.append(MainApplication.getAppContext().getString(R.string.help_detail_app_present_info_default_music));
            appInfoBuilder.append("\n");
        }

        for (Object ringtone : ringtones) {
            appInfoBuilder.append("・");
            appInfoBuilder.append((String) ringtone);
            appInfoBuilder.append("\n");
        }

        if (notifications != null && notifications.size() > 0) {
            appInfoBuilder.append(MainApplication.getAppContext().getString(R.string.help_detail_app_present_info_default_origin));
            appInfoBuilder.append("\n");
        }

        for (Object notification : notifications) {
            appInfoBuilder.append("・");
            appInfoBuilder.append((String) notification);
            appInfoBuilder.append("\n");
        }
        appInfoText = appInfoBuilder.toString();
    }

    /**
     * Reads appInfoText for the first app page, so it must run after buildAppInfo. Pages with
     * their own layout carry empty text, and the rest use the common layout with a resource
     * string.
     */
    private void buildPages() {
        appPages = new ArrayList();
        appPages.add(new HelpItem(R.layout.fragment_help_detail_common, appInfoText));
        appPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_app_present_deletion)));
        appPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_app_present_disappear)));

        ringtonePages = new ArrayList();
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_ringtone_setting, ""));
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_line_nougat, ""));
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_ringtone_clear)));
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_line_on_nougat, ""));
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_ringtone_other)));
        ringtonePages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_ringtone_free_call)));

        alarmPages = new ArrayList();
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_alarm_create, ""));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_alarm_switch, ""));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_alarm_volume, ""));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_alarm_manner_mode)));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_alarm_snooze, MainApplication.getAppContext().getString(R.string.help_detail_alarm_snooze)));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_alarm_auto_stop)));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_alarm_screen)));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_alarm_notification)));
        alarmPages.add(new HelpItem(R.layout.fragment_help_detail_common, MainApplication.getAppContext().getString(R.string.help_detail_alarm_power_saving_mode)));
    }

    /**
     * An unknown tab gives null. An item index outside the tab's list throws
     * IndexOutOfBoundsException from List.get.
     */
    public HelpItem getPage(int tabIndex, int itemIndex) {
        switch (tabIndex) {
            case 0:
                return (HelpItem) appPages.get(itemIndex);
            case 1:
                return (HelpItem) ringtonePages.get(itemIndex);
            case 2:
                return (HelpItem) alarmPages.get(itemIndex);
            default:
                return null;
        }
    }

    /**
     * Always three titles, in tab-index order.
     */
    public List getTabTitles() {
        return tabTitles;
    }

    /**
     * Returns the stored lists themselves, not copies, so changes by a caller show up in later
     * calls.
     */
    public List getItems(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return appItems;
            case 1:
                return ringtoneItems;
            case 2:
                return alarmItems;
            default:
                return null;
        }
    }

    /**
     * Order matters: buildPages uses the text from buildAppInfo, which would still be null if the
     * pages were built first. Each step replaces its lists with new ones, so a second call picks
     * up current resources and tracks.
     */
    public void loadAll() {
        loadTabTitles();
        loadItems();
        buildAppInfo();
        buildPages();
    }

}
