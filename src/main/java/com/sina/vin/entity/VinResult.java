/*
 * Serializable reply wrapper: res, num, msg, type and datas_from strings, plus datas_data holding
 * the VinData entries, null until assigned.
 */
package com.sina.vin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VinResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String res = null;
    public String num = null;
    public String msg = null;
    public String type = null;
    public String datas_from = null;

    public ArrayList<VinData> datas_data = null;
}
