/*
 * Carries an activation request: account, password, product key and learning language. Only the
 * username and language can be read back; the password and key have setters only.
 */
package edu.cmu.pocketsphinx.demo.model.vo;

/**
 * An activation request: account, password, product key and learning language.
 */
public class ProductKeyVo {
    String username;
    String password;
    /**
     * One String holds the key, despite the plural name.
     */
    String productKeys;
    String language;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductKeys(String productKeys) {
        this.productKeys = productKeys;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
