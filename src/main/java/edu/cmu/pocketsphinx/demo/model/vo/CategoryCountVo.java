package edu.cmu.pocketsphinx.demo.model.vo;

/**
 * How many words a category has (or how many of them are done).
 */
public class CategoryCountVo {
    String category;
    Integer count;

    public String getCategory() {
        return category;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
