/*
 * Pairs an image address with a path string, both null until set.
 */
package com.sina.vin.entity;

public class ImageUrl {
    private static final long serialVersionUID = 1L;
    public String imageurl = null;
    public String imagepath = null;
}
