/*
 * Holds integer error codes as public static constants.
 */
package edu.cmu.pocketsphinx.demo.constants;

public class ErrorConstants {

    //用户锁定
    public static final Integer USER_LOCK = 50001;

}
