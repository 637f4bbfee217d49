package jp.lorvevel.ringtone.papatto.app.data;

/**
 * A link button of a notice (info_btn), or the campaign banner's button with its image
 * (campaign_btn).
 */
public class InfoButton {
    /**
     * The field names must match the JSON keys.
     */
    public String btn_text;
    public String btn_href;
    public String btn_image_href;
}
