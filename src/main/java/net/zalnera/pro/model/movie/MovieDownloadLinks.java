/*
 * Holds one link entry: seven Strings for DirectLink, DownloadLink, PlayLink, Link, Size, Guid and
 * Title; four subtitle Strings; seven boolean flags; an error message; and three fields typed
 * VideoCodecs, VideoQuality and VideoResolution. Each has a plain getter and setter. Because the
 * class is Serializable with no declared serialVersionUID, changing its fields or non-private
 * methods changes the computed id, and copies serialized earlier stop loading.
 */
package net.zalnera.pro.model.movie;

import java.io.Serializable;

public class MovieDownloadLinks implements Serializable {
    private String DirectLink;
    private String DownloadLink;
    private String PlayLink;
    /**
     * Size is text, so any number or unit arrives unparsed and can only be shown or compared as a
     * String.
     */
    private String Size;
    private String Guid;
    private String Title;

    private String EnVtt;
    private String FaVtt;
    private String EnSubtitle;
    private String Subtitle;

    /**
     * Link is a String placed among the boolean flags. Four link fields exist (DirectLink,
     * DownloadLink, PlayLink, Link), and nothing here chooses one over another.
     */
    private boolean Dubbed;
    private String Link;
    private boolean EmbeddedSubtitle;
    private boolean IsAudio;
    private boolean ForStreaming;
    private boolean Is10Bit;
    private boolean Ddd;
    private boolean Ex;

    /**
     * ErrorMessage is null until set, and setting it changes no link or flag.
     */
    private String ErrorMessage;

    /**
     * Serializing this object throws NotSerializableException unless the objects held in these
     * three fields are serializable as well.
     */
    private VideoCodecs VideoCodecs;
    private VideoQuality VideoQuality;
    private VideoResolution VideoResolution;

    public String getDirectLink() {
        return DirectLink;
    }

    public String getDownloadLink() {
        return DownloadLink;
    }

    public String getEnSubtitle() {
        return EnSubtitle;
    }

    public String getEnVtt() {
        return EnVtt;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getFaVtt() {
        return FaVtt;
    }

    public String getGuid() {
        return Guid;
    }

    public String getLink() {
        return Link;
    }

    public String getPlayLink() {
        return PlayLink;
    }

    public String getSize() {
        return Size;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getTitle() {
        return Title;
    }

    public VideoCodecs getVideoCodecs() {
        return VideoCodecs;
    }

    public VideoQuality getVideoQuality() {
        return VideoQuality;
    }

    public VideoResolution getVideoResolution() {
        return VideoResolution;
    }


    public boolean is10Bit() {
        return Is10Bit;
    }

    public boolean isAudio() {
        return IsAudio;
    }

    public boolean isDdd() {
        return Ddd;
    }

    public boolean isDubbed() {
        return Dubbed;
    }

    public boolean isEmbeddedSubtitle() {
        return EmbeddedSubtitle;
    }

    public boolean isEx() {
        return Ex;
    }

    public boolean isForStreaming() {
        return ForStreaming;
    }

    public void set10Bit(boolean is10Bit) {
        Is10Bit = is10Bit;
    }

    /**
     * setAudio and isAudio read and write IsAudio, so bean introspection names this property
     * audio.
     */
    public void setAudio(boolean audio) {
        IsAudio = audio;
    }

    public void setDdd(boolean ddd) {
        Ddd = ddd;
    }

    public void setDirectLink(String directLink) {
        DirectLink = directLink;
    }

    public void setDownloadLink(String downloadLink) {
        DownloadLink = downloadLink;
    }

    public void setDubbed(boolean dubbed) {
        Dubbed = dubbed;
    }

    public void setEmbeddedSubtitle(boolean embeddedSubtitle) {
        EmbeddedSubtitle = embeddedSubtitle;
    }

    public void setEnSubtitle(String enSubtitle) {
        EnSubtitle = enSubtitle;
    }

    public void setEnVtt(String enVtt) {
        EnVtt = enVtt;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setEx(boolean ex) {
        Ex = ex;
    }

    public void setFaVtt(String faVtt) {
        FaVtt = faVtt;
    }

    public void setForStreaming(boolean forStreaming) {
        ForStreaming = forStreaming;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setPlayLink(String playLink) {
        PlayLink = playLink;
    }

    public void setSize(String size) {
        Size = size;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * These parameters spell out the full package names of the same types the three fields are
     * declared with, so each setter accepts exactly what its getter returns.
     */
    public void setVideoCodecs(net.zalnera.pro.model.movie.VideoCodecs videoCodecs) {
        VideoCodecs = videoCodecs;
    }

    public void setVideoQuality(net.zalnera.pro.model.movie.VideoQuality videoQuality) {
        VideoQuality = videoQuality;
    }

    public void setVideoResolution(net.zalnera.pro.model.movie.VideoResolution videoResolution) {
        VideoResolution = videoResolution;
    }
}
