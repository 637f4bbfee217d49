package app.event;

/**
 * A tap on one of the tutorial's carousel dots: the page to show.
 */
public class PageSelectedEvent {

    private final int page;

    /**
     * The page is fixed when the event is posted; receivers only read it.
     */
    public PageSelectedEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
