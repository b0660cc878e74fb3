/*
 * Holds one slider entry: an EntityId, a SliderType, the name, Fa name, extra, picture, poster,
 * link and description strings, and a MusicType. Every value is read through a getter only.
 */
package net.zalnera.pro.model.slider;

import net.zalnera.pro.model.music.charts.MusicType;

public class SliderModel {

    private String EntityId;
    private SliderType EntityType;
    private String EntityName;
    private String EntityFaName;
    private String EntityExtra;
    private String EntityPicture;
    private String EntityPoster;
    private String EntityLink;
    private String EntityDescription;
    /**
     * Nothing in this class ties MusicType to EntityType, and the field stays null when unset, so
     * readers must allow for null.
     */
    private MusicType MusicType;

    public String getEntityDescription() {
        return EntityDescription;
    }

    public String getEntityExtra() {
        return EntityExtra;
    }

    public String getEntityFaName() {
        return EntityFaName;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getEntityLink() {
        return EntityLink;
    }

    public String getEntityName() {
        return EntityName;
    }

    public String getEntityPicture() {
        return EntityPicture;
    }

    public String getEntityPoster() {
        return EntityPoster;
    }

    public SliderType getEntityType() {
        return EntityType;
    }

    public MusicType getMusicType() {
        return MusicType;
    }
}
