/*
 * Serializable picture group: type, name and num kept as text, with imgList holding its images as
 * plain strings.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailPictureParent implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type = null;
    public String name = null;
    public String num = null;
    public ArrayList<String> imgList = null;
}
