/*
 * Page of Notice posts with total and paging values as strings, plus a Result status.
 */
package com.sina.vin.entity;

import java.util.ArrayList;

public class NoticeInfo {
    public ArrayList<Notice> posts = null;
    public String total = null;
    public String page_number = null;
    public String page_size = null;
    public Result result = null;

}
