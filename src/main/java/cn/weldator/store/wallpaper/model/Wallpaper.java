package cn.weldator.store.wallpaper.model;

import java.io.Serializable;

public final class Wallpaper implements Serializable {
    @com.d.a.a.b_2(a = "id")
    public int wallpaperId;

    @com.d.a.a.b_2(a = "name")
    public String name;

    @com.d.a.a.b_2(a = "category_id")
    public int categoryId;

    @com.d.a.a.b_2(a = "category_name")
    private String categoryName;
    @com.d.a.a.b_2(a = "url")
    public String url;
    @com.d.a.a.b_2(a = "thumbnailUrl")
    private String thumbnailUrl;

    /**
     * This constructor takes no category id and always leaves categoryId at -1; showWallpaper
     * reports that value to analytics for such wallpapers.
     */
    public Wallpaper(final int wallpaperId, final String name, final String categoryName, final String url, final String thumbnailUrl) {
        super();
        this.wallpaperId = wallpaperId;
        this.name = name;
        this.categoryId = -1;
        this.categoryName = categoryName;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

}
