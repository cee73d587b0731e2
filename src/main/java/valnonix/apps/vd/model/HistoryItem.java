package valnonix.apps.vd.model;

/**
 * A visited page. The url is the key; the order number is the item's position in the history.
 */
public class HistoryItem {

    private String title;
    private String url;
    private int orderNumber;

    public HistoryItem(String title, String url, int orderNumber) {
        this.title = title;
        this.url = url;
        this.orderNumber = orderNumber;
    }

    /** Until the page names itself, its url is its title (the column is NOT NULL). */
    public HistoryItem(String url) {
        // Order number 0 until one is set.
        this(url, url, 0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getPosition() {
        // The same value as getOrderNumber().
        return orderNumber;
    }

    public HistoryItem copy() {
        // A separate object, so setting the copy's title or order number leaves this one as it is.
        return new HistoryItem(title, url, orderNumber);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the url only: two items with one url are equal whatever their
        // titles or order numbers.
        return o instanceof HistoryItem && url.equals(((HistoryItem) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
