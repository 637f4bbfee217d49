package help;

/**
 * One help detail page: the layout it is shown with and the text put into that layout (empty when
 * the layout holds the whole page).
 */
public class HelpItem {
    private Integer layout;
    private String text;

    public HelpItem(Integer layout, String text) {
        this.layout = layout;
        this.text = text;
    }

    /**
     * Unboxes layout, so a null layout throws NullPointerException here.
     */
    public int getLayout() {
        return layout;
    }

    public String getText() {
        return text;
    }
}
