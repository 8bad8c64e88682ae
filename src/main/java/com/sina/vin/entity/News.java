/*
 * Serializable news item used in every DetailNewsInfo list; pub_date is kept as an unparsed
 * string.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class News implements Serializable {
    private static final long serialVersionUID = 1L;
    public String newsid = null;
    public String title = null;
    public String url = null;
    public String pub_date = null;
    public String city = null;
}
