/*
 * Serializable row for one car version inside DetailInfo.car_list, pairing car_id and three price
 * strings with its photo link and the subbrand id and name.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class DetailCarList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String car_id = null;
    public String cname = null;
    public String merchant_price_indoor = null;
    public String merchant_price_outdoor = null;
    public String ave_price = null;
    public String photo_url = null;
    public String subbrand_id = null;
    public String subbrand_name = null;
}
