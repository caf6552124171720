/*
 * Describes one downloadable resource: its id, name, size and download URL. There are only
 * getters, so the values are set when the object is built from data, not by callers.
 */
package edu.cmu.pocketsphinx.demo.model;

/**
 * A downloadable resource zip on the server.
 */
public class Files {
    Long fileId;
    String fileName;
    Long fileSize;
    String downloadUrl;

    public Long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
