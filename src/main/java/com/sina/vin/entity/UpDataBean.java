/*
 * Three strings that start as empty strings rather than null, so reading one before assignment
 * never yields null.
 */
package com.sina.vin.entity;

public class UpDataBean {
    public String update = "";
    public String url = "";
    public String txt = "";
}
