package jp.lorvevel.ringtone.papatto.app.data;

import java.util.ArrayList;

/**
 * The information list as the server sends it: {"contents": [...]}.
 */
public class InformationList {
    /**
     * Must keep the name contents to match the JSON key.
     */
    public ArrayList<Information> contents;
}
