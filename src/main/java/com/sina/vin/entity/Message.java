/*
 * One comment entry inside MessageList.cmsglist, with ids, vote, sender fields, time, content and
 * config all held as strings.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class Message implements Serializable {
    public String mid = null;
    public String rid = null;
    public String vote = null;
    public String ip = null;
    public String area = null;
    public String uid = null;
    public String nick = null;
    public String time = null;
    public String content = null;
    public String config = null;
}
