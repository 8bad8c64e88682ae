/*
 * Status pair of result and reason strings, used by NoticeInfo.
 */
package com.sina.vin.entity;

public class Result {
    public String result = null;
    public String reason = null;

}
