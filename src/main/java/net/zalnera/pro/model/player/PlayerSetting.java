/*
 * Bundles subtitle display settings: four colors, an edge type, a font, a float size and an int
 * progress value, each with a getter and a setter. The class is Serializable, so a whole setting
 * can be saved with Java serialization. Enum fields are written by their constant names, so
 * renaming a SubtitleColor, SubtitleEdgeType or SubtitleFont constant breaks reading previously
 * saved data.
 */
package net.zalnera.pro.model.player;

import java.io.Serializable;

public class PlayerSetting implements Serializable {

    /**
     * The same SubtitleColor enum serves four roles, text, background, edge and window color, so
     * each role can take any of its five values.
     */
    private SubtitleColor SubtitleColor;
    private SubtitleColor BackgroundColor;
    private SubtitleColor EdgeColor;
    private SubtitleColor WindowColor;
    private SubtitleEdgeType EdgeType;
    private SubtitleFont SubtitleFont;
    /**
     * SubtitleSize and SubtitleSizeProgress are set separately, and no setter here derives one
     * from the other, so callers must update both to keep them consistent.
     */
    private float SubtitleSize;
    private int SubtitleSizeProgress;

    public SubtitleColor getBackgroundColor() {
        return BackgroundColor;
    }

    public SubtitleColor getEdgeColor() {
        return EdgeColor;
    }

    public SubtitleEdgeType getEdgeType() {
        return EdgeType;
    }

    public SubtitleColor getSubtitleColor() {
        return SubtitleColor;
    }

    public SubtitleFont getSubtitleFont() {
        return SubtitleFont;
    }

    public float getSubtitleSize() {
        return SubtitleSize;
    }

    public int getSubtitleSizeProgress() {
        return SubtitleSizeProgress;
    }

    public SubtitleColor getWindowColor() {
        return WindowColor;
    }

    public void setBackgroundColor(SubtitleColor backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public void setEdgeColor(SubtitleColor edgeColor) {
        EdgeColor = edgeColor;
    }

    public void setEdgeType(SubtitleEdgeType edgeType) {
        EdgeType = edgeType;
    }

    public void setSubtitleColor(SubtitleColor subtitleColor) {
        SubtitleColor = subtitleColor;
    }

    public void setSubtitleFont(SubtitleFont subtitleFont) {
        SubtitleFont = subtitleFont;
    }

    public void setSubtitleSize(float subtitleSize) {
        SubtitleSize = subtitleSize;
    }

    public void setSubtitleSizeProgress(int subtitleSizeProgress) {
        SubtitleSizeProgress = subtitleSizeProgress;
    }

    public void setWindowColor(SubtitleColor windowColor) {
        WindowColor = windowColor;
    }
}
