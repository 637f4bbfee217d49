/*
 * Plain data holder with public fields: a title, last-update text, and three lists of
 * ApplicationAboutContent entries.
 */
package jp.lorvevel.ringtone.papatto.app.manager.entity;

import java.util.List;

public class ApplicationAboutContents {
    public String last_update;
    public String title;
    public List<ApplicationAboutContent> oss;
    public List<ApplicationAboutContent> contract;
    public List<ApplicationAboutContent> privacy_policy;
}
