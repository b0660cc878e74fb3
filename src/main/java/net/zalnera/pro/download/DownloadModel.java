/*
 * Wraps TasksManagerModel, a record of one download task holding its name, type, url, target path,
 * priority and timestamps kept as strings. Its int id comes from FileDownloader's id generator
 * applied to url and path, so it matches the id the library derives from the same pair.
 */
package net.zalnera.pro.download;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class DownloadModel {
    public static class TasksManagerModel {
        private int id;
        private int priority;
        private DownloadType type;
        private String name;
        private String url;
        private String path;
        /**
         * The three timestamps are plain strings; this class neither fills nor parses them.
         */
        private String createdTime;
        private String finishedTime;
        private String lastTryTime;

        /**
         * Leaves every field at its default, with id and priority 0 and type and all strings null,
         * so callers must fill them through the setters.
         */
        public TasksManagerModel() {
        }

        public TasksManagerModel(String name, DownloadType type, String url, String path, int priority) {
            this.name = name;
            this.url = url;
            this.path = path;
            this.type = type;
            this.priority = priority;
            // Computed only here; setUrl and setPath do not recompute it, so after changing either
            // one the id matches the new pair only if setId is also called with a new value.
            this.id = FileDownloadUtils.generateId(url, path);
        }

        public int getPriority() {
            return priority;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getFinishedTime() {
            return finishedTime;
        }

        public int getId() {
            return id;
        }

        public String getLastTryTime() {
            return lastTryTime;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public DownloadType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setFinishedTime(String finishedTime) {
            this.finishedTime = finishedTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastTryTime(String lastTryTime) {
            this.lastTryTime = lastTryTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setType(DownloadType type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
