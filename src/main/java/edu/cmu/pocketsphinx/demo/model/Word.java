package edu.cmu.pocketsphinx.demo.model;

/**
 * A word of a category.
 */
public class Word {
    String word;

    public String getWord() {
        return word;
    }
}
