package edu.cmu.pocketsphinx.demo.model;

/**
 * A progress record of a role in a category.
 */
public class Progresstable {
}
