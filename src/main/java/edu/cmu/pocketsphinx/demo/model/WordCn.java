package edu.cmu.pocketsphinx.demo.model;

/**
 * A word with its Chinese translation.
 */
public class WordCn {
    String word;
    String wordCn;

    public String getWord() {
        return word;
    }

    public String getWordCn() {
        return wordCn;
    }
}
