package jp.lorvevel.ringtone.papatto.app.data;

/**
 * An image of a notice (info_img).
 */
public class InfoImage {
    /**
     * The field name must match the JSON key.
     */
    public String image_href;
}
