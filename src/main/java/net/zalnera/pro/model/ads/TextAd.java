/*
 * Holds a short text ad: a message, a link, an AdActionType, an AdAudience and an integer Chance,
 * all read through getters only. Nothing here limits Chance to any range.
 */
package net.zalnera.pro.model.ads;

public class TextAd {

    private AdAudience Audience;
    private int Chance;
    private AdActionType ActionType;
    private String Message;
    private String Link;

    public AdActionType getActionType() {
        return ActionType;
    }

    public AdAudience getAudience() {
        return Audience;
    }

    public int getChance() {
        return Chance;
    }

    public String getLink() {
        return Link;
    }

    public String getMessage() {
        return Message;
    }
}
