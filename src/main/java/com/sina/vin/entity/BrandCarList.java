/*
 * Serializable holder for one group of models under a brand, keeping its models in subbrand_list
 * as CarInfo objects.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandCarList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id = null;
    public String bid = null;
    public String pbid = null;
    public String cname = null;
    public ArrayList<CarInfo> subbrand_list = null;
}
