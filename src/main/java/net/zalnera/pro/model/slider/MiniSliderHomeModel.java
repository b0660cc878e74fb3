package net.zalnera.pro.model.slider;

/**
 * Holds the Image, Activity and Link strings of one mini slider item, all read through getters
 * only.
 */
public class MiniSliderHomeModel {

    private String Image;
    private String Activity;
    private String Link;

    public String getActivity() {
        return Activity;
    }

    public String getImage() {
        return Image;
    }

    public String getLink() {
        return Link;
    }
}
