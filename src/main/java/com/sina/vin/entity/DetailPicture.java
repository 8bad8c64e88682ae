/*
 * Serializable record for one photo with three image links, a title, a script and type3; all
 * values are strings, null until assigned.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class DetailPicture implements Serializable {
    private static final long serialVersionUID = 1L;
    public String photoid = null;
    public String img_small = null;
    public String img = null;
    public String title = null;
    public String script = null;
    public String type3 = null;
    public String img_nowater = null;
}
