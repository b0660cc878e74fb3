/*
 * Serializable carrier for one download's progress: its id, a status code, the bytes received so
 * far and the total bytes.
 */
package net.zalnera.pro.download;

import java.io.Serializable;

public class DownloadTalk implements Serializable {
    /**
     * Both byte counts are long, so sizes beyond the int range fit.
     */
    private long total, soFar;
    private int id, status;

    public int getId() {
        return id;
    }

    public long getSoFar() {
        return soFar;
    }

    public int getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSoFar(long soFar) {
        this.soFar = soFar;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
