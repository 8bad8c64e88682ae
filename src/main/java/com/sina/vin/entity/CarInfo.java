/*
 * Serializable record of one model line: a block of String fields from id to secondhand, then
 * parent and brand names, a float sort key, two count strings, spell2int and a favorite flag.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class CarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id = null;
    public String subid = null;
    public String gid = null;
    public String bid = null;
    public String cname = null;
    public String stylelist = null;
    public String focus_img_lists = null;
    public String hit_standard = null;
    public String bbs = null;
    public String outprice = null;
    public String price_area = null;
    public String pub_price_area = null;
    public String effluent_standard = null;
    public String market_report = null;
    public String auto_type = null;
    public String act_price = null;
    public String environment_policy = null;
    public String initial_miles = null;
    public String spell = null;
    public String clicks = null;
    public String weibo_id = null;
    public String shipin_id = null;
    public String shipin_url = null;
    public String dianping = null;
    public String secondhand = null;

    public String parentBrand = null; //父品牌名称
    public String brandName = null; //品牌名称
    /**
     * sortPrice is a float kept apart from the string price fields, so sorting by it needs no
     * parsing; entries where it was never set all share the key 0.
     */
    public float sortPrice = 0; //排序字段
    public String configNum = null; //参数配置数
    public String picNum = null;    //图片数
    /**
     * spell2int starts at 0, as do sortPrice and collection, so an unset value cannot be told
     * apart from a real zero.
     */
    public int spell2int = 0;
    public int collection = 0; //已收藏为1，默认为0
}
