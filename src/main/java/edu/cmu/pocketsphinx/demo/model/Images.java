package edu.cmu.pocketsphinx.demo.model;

/**
 * An extra image file on the server, named "dir/name.png".
 */
public class Images {
    String imageFilename;

    public String getImageFilename() {
        return imageFilename;
    }
}
