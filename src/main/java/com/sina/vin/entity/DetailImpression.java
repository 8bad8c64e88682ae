/*
 * Serializable entry in DetailInfo.impression: id and keyword, with votes and percent kept as
 * strings rather than numbers.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class DetailImpression implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id = null;
    public String keyword = null;
    public String votes = null;
    public String percent = null;
}
