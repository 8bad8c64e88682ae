/*
 * History record built around one vin value, with car, model, user, price and date fields; its
 * strings start empty rather than null, but the pics list starts null and must be checked before
 * use.
 */
package com.sina.vin.entity;

import java.util.ArrayList;

public class UpLoadVinHistory {
    public String carid = "";
    public String carname = "";
    public ArrayList<String> pics = null;
    public String sinauid = "";
    public String sinauname = "";
    public String subid = "";
    public String subname = "";
    public String vin = "";
    public String price = "";
    public String date = "";
    public int type = 0; //本地0 官网1
    public String piclists = ""; //官网图片个数
    public int isshow = 1;//第一条显示时间 其他条不显示历史记录时间
}
