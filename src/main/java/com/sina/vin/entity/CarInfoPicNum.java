/*
 * Holds a result string, two totals kept as text, and a list of string-keyed maps, one map per
 * entry.
 */
package com.sina.vin.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class CarInfoPicNum{
    public String result = null;
    public ArrayList<HashMap<String,String>> list = null;
    public String type_total = null;
    public String count_total = null;
}
