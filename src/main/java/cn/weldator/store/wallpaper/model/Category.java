/*
 * A category that Gson parses from "id" and "name". Equality and hash use only the id, so two
 * categories with the same id and different names are equal.
 */
package cn.weldator.store.wallpaper.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    @SerializedName("id")
    public int categoryId;

    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object object) {
        if (object instanceof Category) {
            return ((Category) object).categoryId == categoryId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return categoryId;
    }

}
