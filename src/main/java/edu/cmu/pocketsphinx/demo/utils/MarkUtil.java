/*
 * Holds a mark flag and the date it belongs to. Both fields can only be set here.
 */
package edu.cmu.pocketsphinx.demo.utils;

import java.util.Date;

/**
 * 单击标记：是否已标记，以及标记的时间
 */
public class MarkUtil {
    boolean marked;
    Date dateVersion;

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setDateVersion(Date dateVersion) {
        this.dateVersion = dateVersion;
    }
}
