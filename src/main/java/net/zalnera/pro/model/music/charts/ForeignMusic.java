/*
 * Track record with artist, title, lyric, image and file URLs and two ids, Id and DbId, all
 * Strings with plain accessors; it is not Serializable.
 */
package net.zalnera.pro.model.music.charts;

public class ForeignMusic {
    private String Artist;
    /**
     * DbId and Id are separate fields that are set independently; nothing here ties one to the
     * other.
     */
    private String DbId;
    /**
     * The playable location is kept in FileUrl here, where Music keeps it in link.
     */
    private String FileUrl;
    private String Id;
    private String ImageUrl;
    private String Lyric;
    private String Title;

    public String getArtist() {
        return Artist;
    }

    public String getDbId() {
        return DbId;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public String getId() {
        return Id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLyric() {
        return Lyric;
    }

    public String getTitle() {
        return Title;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public void setDbId(String dbId) {
        DbId = dbId;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setLyric(String lyric) {
        Lyric = lyric;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
