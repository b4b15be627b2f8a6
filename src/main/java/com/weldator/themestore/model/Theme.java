/*
 * Plain data holder whose fields Gson fills from the JSON keys named in SerializedName;
 * LocalFragment fills the same fields in code for installed themes.
 */
package com.weldator.themestore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One theme: a store theme read from the shipped list (assets/themes.json), or an installed theme
 * package. Preview activities take it as the Serializable extra "theme".
 */
public class Theme implements Serializable {

    /**
     * Package of the theme: local previews load drawables from it, and PackageRemovedReceiver
     * compares it with the removed package.
     */
    @SerializedName("package")
    public String packageName;

    @SerializedName("title")
    public String title;

    /** Name of the preview drawable inside the theme package (local themes). */
    @SerializedName("image")
    public String imagePath;

    @SerializedName("thumbnail")
    public String thumbnailUrl;

    /** Where Download sends the user. */
    @SerializedName("url")
    public String url;

    @SerializedName("previews")
    public String[] previews;

    @SerializedName("categories")
    public String[] categories;

    /**
     * False when the JSON leaves it out; HotFragment keeps only themes where it is true.
     */
    @SerializedName("hot")
    public boolean hot;
}
