/*
 * Joins the server base to a latest-version path and holds the app version string.
 */
package edu.cmu.pocketsphinx.demo.constants;

public class VersionFlag {

    public static final String GET_URL = HttpConstant.SERVER_URL_PORT+"/member/versions/latest";

    public static final String  VERSION = "1.2";
}
