/*
 * Serializable wrapper around a single image URL string, null until set.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class Picture implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageURL = null;
}
