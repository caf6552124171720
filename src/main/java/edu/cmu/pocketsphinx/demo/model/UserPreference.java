/*
 * Holds three user preferences as strings, each with a getter and setter. Any value not yet set
 * stays null.
 */
package edu.cmu.pocketsphinx.demo.model;

/**
 * The display, audio and language preferences of the user.
 */
public class UserPreference {
    /**
     * Each preference is a String, not a boolean, so whoever writes it decides its allowed values.
     */
    String audio_auto;
    String image_word_show;
    String language;

    public String getAudio_auto() {
        return audio_auto;
    }

    public void setAudio_auto(String audio_auto) {
        this.audio_auto = audio_auto;
    }

    public String getImage_word_show() {
        return image_word_show;
    }

    public void setImage_word_show(String image_word_show) {
        this.image_word_show = image_word_show;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
