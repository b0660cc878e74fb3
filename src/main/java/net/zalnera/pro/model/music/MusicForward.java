/*
 * Track description with artist, song, caption, codec, link, image URL, a Persian flag and an
 * integer Start and End pair, each with a plain getter and setter. Unlike Music, it does not
 * implement Serializable.
 */
package net.zalnera.pro.model.music;

public class MusicForward {
    private String Artist;
    private String Caption;
    private String Codec;
    /**
     * Start and End are primitive ints that default to 0; nothing here checks that Start is at
     * most End or that either is non-negative.
     */
    private int End;
    private String ImageUrl;
    /**
     * The field is named IsPersian, but its accessors are isPersian and setPersian.
     */
    private boolean IsPersian;
    private String Link;
    private String Song;
    private int Start;

    public String getArtist() {
        return Artist;
    }

    public String getCaption() {
        return Caption;
    }

    public String getCodec() {
        return Codec;
    }

    public int getEnd() {
        return End;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLink() {
        return Link;
    }

    public String getSong() {
        return Song;
    }

    public int getStart() {
        return Start;
    }

    public boolean isPersian() {
        return IsPersian;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setCodec(String codec) {
        Codec = codec;
    }

    public void setEnd(int end) {
        End = end;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setPersian(boolean persian) {
        IsPersian = persian;
    }

    public void setSong(String song) {
        Song = song;
    }

    public void setStart(int start) {
        Start = start;
    }
}
