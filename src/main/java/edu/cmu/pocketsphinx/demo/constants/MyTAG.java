/*
 * Holds one short tag string as a public constant.
 */
package edu.cmu.pocketsphinx.demo.constants;

public class MyTAG {

    public static final String TAG = "ky";

}
