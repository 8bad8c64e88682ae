/*
 * Serializable score set in DetailInfo.koubei_source; total_score sits beside five part scores,
 * but nothing here computes it from them, and all scores and vote counts are strings.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class DetailKoubei implements Serializable {
    private static final long serialVersionUID = 1L;
    public String subid = null;
    public String outward_score = null;
    public String inner_score = null;
    public String property_score = null;
    public String sale_score = null;
    public String quality_score = null;
    public String total_score = null;
    public String total_votes = null;
    public String trend = null;
}
