package valnonix.apps.vd.model;

import android.graphics.Bitmap;

/**
 * A bookmark: a unique name, its url, the key of its icon file and, when loaded, the icon itself.
 */
public class Bookmark {

    /**
     * Zero until the store gives the bookmark an id.
     */
    private long id;
    private String name;
    private String url;
    private String iconKey;
    private Bitmap icon;

    /** A row loaded from the database; the icon is not loaded with it. */
    public Bookmark(long id, String name, String url, String iconKey) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.iconKey = iconKey;
    }

    /** A new bookmark; its id is given by the store. */
    public Bookmark(String name, String url, String iconKey, Bitmap icon) {
        this.name = name;
        this.url = url;
        this.iconKey = iconKey;
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconKey() {
        return iconKey;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setBitmap(Bitmap icon) {
        this.icon = icon;
    }

    /** The copy has its own bitmap, so the copy a queued write saves does not change later. */
    public Bookmark copy() {
        // This constructor leaves the icon unset, so it is copied on its own below.
        Bookmark cp = new Bookmark(id, name, url, iconKey);
        if (icon != null) {
            // Bitmap.copy needs a config, and getConfig() can be null, so ARGB_8888 stands in. The
            // copy is immutable (false).
            cp.icon = icon.copy(icon.getConfig() != null ? icon.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cp;
    }
}
