/*
 * Describes one item to play: a name, a URL, an image, subtitle and VTT links, a DownloadType and
 * a sub-type, a flag, an id and a resumable flag. Three constructors fill larger and larger
 * subsets of the fields. The class has no setters, so an instance does not change after
 * construction except by reflection. It is Serializable.
 */
package net.zalnera.pro.model.player;

import java.io.Serializable;

import net.zalnera.pro.download.DownloadType;

public class VideoPlayer implements Serializable {

    private String Name;
    private String Url;
    private String Image;
    private String FaSubtitle;
    private String EnSubtitle;
    private String FaVtt;
    private String EnVtt;
    private DownloadType Type;
    private DownloadType SubType;
    private boolean Flag;
    private String Id;
    private boolean Resumable;

    /**
     * Leaves all four subtitle and VTT fields null and Resumable false.
     */
    public VideoPlayer(String name, String url, String image, DownloadType type, DownloadType subType, boolean flag, String id) {
        Name = name;
        Url = url;
        Image = image;
        Type = type;
        SubType = subType;
        Flag = flag;
        Id = id;
    }

    /**
     * Sets FaSubtitle only. EnSubtitle, FaVtt and EnVtt stay null, and Resumable stays false.
     */
    public VideoPlayer(String name, String url, String image, String faSubtitle, DownloadType type, DownloadType subType, boolean flag, String id) {
        Name = name;
        Url = url;
        Image = image;
        FaSubtitle = faSubtitle;
        Type = type;
        SubType = subType;
        Flag = flag;
        Id = id;
    }

    /**
     * This is the only constructor that sets EnSubtitle, both VTT fields and Resumable. The
     * arguments are positional Strings, so swapping faVtt and enVtt compiles without any error.
     */
    public VideoPlayer(String name, String url, String image, String faSubtitle, String enSubtitle, String faVtt, String enVtt, DownloadType type, DownloadType subType, boolean flag, String id, boolean resumable) {
        Name = name;
        Url = url;
        Image = image;
        FaSubtitle = faSubtitle;
        EnSubtitle = enSubtitle;
        FaVtt = faVtt;
        EnVtt = enVtt;
        Type = type;
        SubType = subType;
        Flag = flag;
        Id = id;
        Resumable = resumable;
    }

    public String getEnVtt() {
        return EnVtt;
    }

    public String getFaVtt() {
        return FaVtt;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public DownloadType getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isResumable() {
        return Resumable;
    }
}
