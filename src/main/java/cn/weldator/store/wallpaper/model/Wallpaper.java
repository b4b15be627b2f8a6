/*
 * One wallpaper entry, with Gson field names for its id, name, category, full image URL and
 * thumbnail URL.
 */
package cn.weldator.store.wallpaper.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Wallpaper implements Serializable {
    @SerializedName("id")
    public int wallpaperId;

    @SerializedName("name")
    public String name;

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("url")
    public String url;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    /**
     * Leaves categoryId at -1, so a wallpaper built here carries a category name but no category
     * id.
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
