/*
 * Wraps a result string and the list of DetailPicture entries; both are null until assigned.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailPictureInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result = null;
    public ArrayList<DetailPicture> data = null;
}
