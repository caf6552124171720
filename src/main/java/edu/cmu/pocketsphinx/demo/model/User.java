package edu.cmu.pocketsphinx.demo.model;

/**
 * Login and registration credentials; the password is an MD5 hex string.
 */
public class User {
    String username;
    String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
