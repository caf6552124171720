/*
 * Maps each file kind to its extension string; getFileType returns it without a leading dot.
 */
package edu.cmu.pocketsphinx.demo.constants;

public enum FileConstants {
    IMAGE("png"),
    AUDIO("wav");

    private final String fileType;

    FileConstants(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }
}
