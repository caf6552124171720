/*
 * Holds two lists of category counts, first and second, as a plain bean with getters and setters.
 * Both fields stay null until set, and toString prints both lists.
 */
package edu.cmu.pocketsphinx.demo.model.vo;

import java.util.List;

public class CategoryCountDoubleListVo {
    List<CategoryCountVo> first;
    List<CategoryCountVo> second;

    public List<CategoryCountVo> getFirst() {
        return first;
    }

    public void setFirst(List<CategoryCountVo> first) {
        this.first = first;
    }

    public List<CategoryCountVo> getSecond() {
        return second;
    }

    public void setSecond(List<CategoryCountVo> second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return "CategoryCountDoubleListVo{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
