package edu.cmu.pocketsphinx.demo.model;

/**
 * A category lock of a role.
 */
public class Categorylock {
    Long categoryId;

    public Long getCategoryId() {
        return categoryId;
    }
}
