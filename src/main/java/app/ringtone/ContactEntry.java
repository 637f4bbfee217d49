package app.ringtone;

/**
 * A row of the contact and group lists: a contact (individual_ringtone) or a contact group
 * (group_ringtone), with the ringtone it has now (a URI string, null for the phone's default).
 */
public class ContactEntry {
    /**
     * The contact id for a contact row, the group row id for a group row.
     */
    private final String id;
    private final String name;
    /**
     * Null means no ringtone of its own.
     */
    private final String ringtone;
    /**
     * Tells which kind of id this entry holds.
     */
    private final MusicType musicType;

    public ContactEntry(String id, String name, String ringtone, MusicType musicType) {
        this.id = id;
        this.name = name;
        this.ringtone = ringtone;
        this.musicType = musicType;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getRingtone() {
        return this.ringtone;
    }

    public MusicType getMusicType() {
        return this.musicType;
    }
}
