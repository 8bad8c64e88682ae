/*
 * User record with id, screen_name and name, all strings that start null.
 */
package com.sina.vin.entity;

public class SinaUserInfo {
    public String id = null;
    public String screen_name = null;
    public String name = null;

}
