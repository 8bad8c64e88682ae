/*
 * Serializable aggregate for one model's detail view; every nested type it holds also implements
 * Serializable, so the whole object graph can be written with Java serialization.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public CarInfo subbrand_data = null;
    public ArrayList<DetailCarList> car_list = null;
    public DetailNewsInfo news = null;
    public DetailCeping ceping = null;
    public DetailKoubei koubei_source = null;
    public ArrayList<DetailImpression> impression = null;
}
