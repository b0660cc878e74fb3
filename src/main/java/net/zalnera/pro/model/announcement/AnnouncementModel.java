/*
 * Describes an announcement banner: message text with its colors, a button with its text and
 * colors, a link, an integer Chance and a SliderType. Every value is read through a getter only.
 */
package net.zalnera.pro.model.announcement;

import net.zalnera.pro.model.slider.SliderType;

public class AnnouncementModel {

    private String Message;
    /**
     * Colors are kept as raw strings and are not parsed or format-checked here, so whoever reads
     * them must handle null or malformed values.
     */
    private String MessageColor;
    private String MessageBackgroundColor;
    private String BtnText;
    private String BtnColor;
    private String BtnBackgroundColor;
    private String Link;
    private int Chance;
    private SliderType Type;

    public String getBtnBackgroundColor() {
        return BtnBackgroundColor;
    }

    public String getBtnColor() {
        return BtnColor;
    }

    public String getBtnText() {
        return BtnText;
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

    public String getMessageBackgroundColor() {
        return MessageBackgroundColor;
    }

    public String getMessageColor() {
        return MessageColor;
    }

    public SliderType getType() {
        return Type;
    }
}
