package edu.cmu.pocketsphinx.demo.model;

import java.util.Date;

/**
 * The subscription state of a user.
 */
public class Userstatus {
    Date activationExpiryDate;

    public Date getActivationExpiryDate() {
        return activationExpiryDate;
    }
}
