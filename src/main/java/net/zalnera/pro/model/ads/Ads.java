/*
 * Holds one ad as read-only data: title, description, button and skip texts, a link, advertiser
 * and campaign names, a Duration and a SkipAfter value, and an AdActionType. The fields are
 * private and have no setters or constructor, so they stay at Java defaults (null, 0.0) unless
 * something writes them by reflection, such as a JSON mapper.
 */
package net.zalnera.pro.model.ads;

public class Ads {

    private String Id;
    private String Title;
    private String Description;
    private String ButtonText;
    private String Link;
    private String Advertiser;
    private String Campaign;
    private String SkipButtonText;
    /**
     * Duration and SkipAfter are plain doubles with no range check, and nothing here keeps
     * SkipAfter at or below Duration.
     */
    private double Duration;
    private double SkipAfter;
    private AdActionType Type;

    public String getAdvertiser() {
        return Advertiser;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public String getCampaign() {
        return Campaign;
    }

    public String getDescription() {
        return Description;
    }

    public double getDuration() {
        return Duration;
    }

    public String getId() {
        return Id;
    }

    public String getLink() {
        return Link;
    }

    public double getSkipAfter() {
        return SkipAfter;
    }

    public String getSkipButtonText() {
        return SkipButtonText;
    }

    public String getTitle() {
        return Title;
    }

    public AdActionType getType() {
        return Type;
    }
}
