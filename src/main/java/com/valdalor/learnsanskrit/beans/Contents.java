/*
 * Holds one Drive entry: a title, an id and numbers fixed at construction, plus a local path and a
 * downloaded flag that are set afterwards. It is Serializable so an Intent can carry it, as
 * MainActivity does for the books folder.
 */
package com.valdalor.learnsanskrit.beans;

import java.io.Serializable;

/** An entry of a Drive folder: a book, a chapter or a sub-folder. */
public class Contents implements Serializable {
    private final String title;
    private final String id;
    private final int progress;
    private final int totalSize;
    private final boolean isHaveSubFolder;
    private final int downloadId;
    /**
     * Until their setters run, path is null and isDownload is false; RecyclerViewAdapter draws its
     * tick from isDownload.
     */
    private String path;
    private boolean isDownload;

    public Contents(String title, String id, int progress, int totalSize, boolean isHaveSubFolder, int downloadId) {
        this.title = title;
        this.id = id;
        this.progress = progress;
        this.totalSize = totalSize;
        this.isHaveSubFolder = isHaveSubFolder;
        this.downloadId = downloadId;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isHaveSubFolder() {
        return isHaveSubFolder;
    }
}
