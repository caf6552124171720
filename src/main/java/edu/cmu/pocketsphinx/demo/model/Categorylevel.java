package edu.cmu.pocketsphinx.demo.model;

/**
 * The difficulty level of a category.
 */
public class Categorylevel {
    Long categoryId;
    Long level;

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getLevel() {
        return level;
    }
}
