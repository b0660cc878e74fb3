/*
 * Serializable bean describing one item offered for download: display and naming strings, a
 * DownloadType, four flags and an optional list of movie download links. It only stores values;
 * each field is read and written through its own getter and setter, with no checks or defaults
 * beyond those Java gives.
 */
package net.zalnera.pro.download;

import java.io.Serializable;
import java.util.List;

import net.zalnera.pro.model.movie.MovieDownloadLinks;

public class DownloadDialogModel implements Serializable {
    /**
     * All seven strings start null; link holds a single address while links below holds a list,
     * and nothing here keeps the two in step.
     */
    private String id,title,desc,link,image,size,downloadName;
    private DownloadType type;
    /**
     * The four flags default to false, so an instance with none set reads as not free, not
     * resumable, not for download and not preventing external use.
     */
    private boolean free,preventExternal,resumable,forDownload;
    /**
     * Serializing this object also serializes this list and each MovieDownloadLinks in it, so
     * those must be serializable too; the getter hands back the stored list itself.
     */
    private List<MovieDownloadLinks> links;

    public String getDesc() {
        return desc;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public List<MovieDownloadLinks> getLinks() {
        return links;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public DownloadType getType() {
        return type;
    }

    public boolean isForDownload() {
        return forDownload;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPreventExternal() {
        return preventExternal;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public void setForDownload(boolean forDownload) {
        this.forDownload = forDownload;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinks(List<MovieDownloadLinks> links) {
        this.links = links;
    }

    public void setPreventExternal(boolean preventExternal) {
        this.preventExternal = preventExternal;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DownloadType type) {
        this.type = type;
    }
}
