/*
 * Download listener for the FileDownloader library in which every download-state callback the
 * library invokes has an empty body, so a task using this listener triggers no reaction to any of
 * its events.
 */
package net.zalnera.pro.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class eMiListener extends FileDownloadListener {
    public void go() {

    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    /**
     * Both show overloads and go are empty as well, so calling them has no effect.
     */
    public void show(boolean b, int i, boolean b2) {

    }

    public void show(String speed, String eTa, boolean isPause, int DownloadStatus, int progress, int id, BaseDownloadTask task) {

    }
}
