package edu.cmu.pocketsphinx.demo.model;

/**
 * A category by its English name.
 */
public class ECategory {
    String eCategoryName;

    public String geteCategoryName() {
        return eCategoryName;
    }
}
