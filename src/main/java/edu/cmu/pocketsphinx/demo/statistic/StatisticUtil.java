/*
 * Mutable static game statistics shared across the app; reward starts at 20, the other fields at
 * zero.
 */
package edu.cmu.pocketsphinx.demo.statistic;

public class StatisticUtil {
    public static int gold;
    public static int reward=20;
    public static int health;

    static public int hitImage;
    static public int flingImage;

    static public long startTimeMillis;
    public static void updateStatData(){
    }

}
