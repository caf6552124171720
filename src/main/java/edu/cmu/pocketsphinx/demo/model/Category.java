package edu.cmu.pocketsphinx.demo.model;

/**
 * A word category as the server lists it.
 */
public class Category {
    Long categoryId;
    String categoryName;
    String categoryNameCn;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameCn() {
        return categoryNameCn;
    }
}
