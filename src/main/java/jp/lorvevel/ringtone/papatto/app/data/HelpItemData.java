package jp.lorvevel.ringtone.papatto.app.data;

/**
 * A tapped help item: the tab (0 app, 1 ringtone, 2 alarm) and its position in that tab's list.
 */
public class HelpItemData {
    /**
     * category picks the tab and item the row within it.
     */
    public int category;
    public int item;

    public HelpItemData(int category, int item) {
        this.category = category;
        this.item = item;
    }
}
