/*
 * Serializable bundle of four separate News lists held in DetailInfo.news; each is null until
 * assigned, so one may be set while the others stay null.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailNewsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<News> drivetest = null;
    public ArrayList<News> use = null;
    public ArrayList<News> productnews = null;
    public ArrayList<News> information = null;
}
