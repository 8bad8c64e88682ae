/*
 * Pairs a label string with a con string; both start null.
 */
package com.sina.vin.entity;

public class SearchBean {
    public String label = null;
    public String con = null;

}
