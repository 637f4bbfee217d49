package jp.lorvevel.ringtone.papatto.app.data;

import java.util.List;

/**
 * One notice from the server's information list. Field names are the JSON keys; date is
 * "yyyy-MM-dd HH:mm:ss" and info_type is "campaign" for the top screen's banner. read is local
 * state, not part of the JSON.
 */
public class Information {
    public int id;
    public String title;
    public String message;
    /**
     * Kept as text; parse it with the pattern given in the class comment.
     */
    public String date;
    public String info_type;
    public List<InfoButton> campaign_btn;
    public List<InfoButton> info_btn;
    public List<InfoImage> info_img;
    /**
     * A single button given at the top level, apart from the info_btn list.
     */
    public String btn_text;
    public String btn_href;
    public boolean read;
}
