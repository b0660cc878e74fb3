package net.zalnera.pro.model.music.charts;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the JSON key "im:id" onto the field id through Gson's SerializedName, because that key is
 * not a valid Java name.
 */
public class ChartsAttribute {

    @SerializedName("im:id")
    private String id;

    public String getId() {
        return id;
    }
}
