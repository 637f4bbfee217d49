package jp.lorvevel.ringtone.papatto.app.manager.entity;

/**
 * One entry of the about screen: a subject and its HTML body, as the server sends them
 * ({"subject": ..., "body": ...}). A section shown from a page rather than from its body carries
 * that page's address in assets_url; is_external_source marks a page opened in the browser.
 */
public class ApplicationAboutContent {
    private String subject;
    private String body;
    public String assets_url;
    public boolean is_external_source;

    /**
     * assets_url and is_external_source are not set here, so they stay null and false until
     * assigned.
     */
    public ApplicationAboutContent(String subject, String body) {
        this.subject = subject;
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    /**
     * A null and an empty assets_url both count as having no page address.
     */
    public boolean hasUrl() {
        return assets_url != null && !assets_url.isEmpty();
    }
}
