package edu.cmu.pocketsphinx.demo.model;

/**
 * A stored progress extension record.
 */
public class Fsext {
}
