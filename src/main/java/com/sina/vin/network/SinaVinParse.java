/*
 * Turns JSON response text into the app's entity objects: brand and car-series lists, car
 * configuration, detail-page sections, comments, picture counts and lists, VIN lookup results,
 * user info and update info. Public entry points that take a String parse it into a JSONObject or
 * JSONArray and hand nested parts to helpers that take the already-parsed object or array, so one
 * call can fan out into several levels of entities. Almost every read is a has() check followed by
 * getString, so an absent key leaves its field as the entity's constructor set it, while a
 * required container of the wrong type raises JSONException. No method catches JSONException, and
 * no parse state is kept between calls, so calls can come in any order.
 */
package com.sina.vin.network;

import android.content.Context;

import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandData;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarConfigInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.CarInfoPicNum;
import com.sina.vin.entity.DetailCarList;
import com.sina.vin.entity.DetailCeping;
import com.sina.vin.entity.DetailImpression;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.entity.DetailKoubei;
import com.sina.vin.entity.DetailNewsInfo;
import com.sina.vin.entity.DetailPicture;
import com.sina.vin.entity.DetailPictureInfo;
import com.sina.vin.entity.Message;
import com.sina.vin.entity.News;
import com.sina.vin.entity.SinaUserInfo;
import com.sina.vin.entity.SubbrandData;
import com.sina.vin.entity.UpDataBean;
import com.sina.vin.entity.VinData;
import com.sina.vin.entity.VinResult;
import com.sina.vin.entity.VinSConfig;
import com.sina.vin.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaVinParse {

	private Context mContext;

	/**
	 * Only stores the given context; construction does no parsing and cannot throw, so an instance
	 * can be created before any response text is available.
	 */
	public SinaVinParse(Context context) {
		super();
		this.mContext = context;
	}

	/*********************** Brand ********************************/

	public ArrayList<CarInfo> parseCarinfoArray(String jsonString)
			throws JSONException {
		// The string must begin with a JSON array, otherwise the JSONArray constructor throws
		// JSONException before any list is built. Each element must itself be an object:
		// getJSONObject throws on a number or string element, and that aborts the whole list
		// instead of skipping the one entry.
		ArrayList<CarInfo> searchList = new ArrayList<CarInfo>();
		CarInfo searchinfo;
		JSONArray CarinfoJsonArray = new JSONArray(jsonString);
		int size = CarinfoJsonArray.length();
		// An empty array skips the loop and returns an empty list, never null, so callers can
		// iterate the result without a null check.
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				JSONObject sJSONObject = CarinfoJsonArray.getJSONObject(i);
				// parseCarInfo returns a new object on every call, so elements are added in array
				// order and index i of the result corresponds to element i of the JSON array.
				searchinfo = parseCarInfo(sJSONObject);
				if (searchinfo != null) {
					searchList.add(searchinfo);
				}
			}
		}
		return searchList;
	}

	public CarInfo parseCarInfo(JSONObject carinfo) throws JSONException {
		// Copies each known key as text onto a fresh CarInfo. The has() guard means an absent key
		// leaves that field as the CarInfo constructor set it, and a key with a number or boolean
		// value is still accepted because Android's getString turns it into its text form, so a
		// price sent as 12.5 is stored as "12.5". Keys not listed here are ignored.
		CarInfo nCarInfo = new CarInfo();
		if (carinfo.has("subid"))
			nCarInfo.subid = carinfo.getString("subid");
		if (carinfo.has("gid"))
			nCarInfo.gid = carinfo.getString("gid");
		if (carinfo.has("bid"))
			nCarInfo.bid = carinfo.getString("bid");
		if (carinfo.has("cname"))
			nCarInfo.cname = carinfo.getString("cname");
		if (carinfo.has("stylelist"))
			nCarInfo.stylelist = carinfo.getString("stylelist");
		if (carinfo.has("focus_img_lists"))
			nCarInfo.focus_img_lists = carinfo.getString("focus_img_lists");
		if (carinfo.has("hit_standard"))
			nCarInfo.hit_standard = carinfo.getString("hit_standard");
		if (carinfo.has("outprice"))
			nCarInfo.outprice = carinfo.getString("outprice");
		if (carinfo.has("price_area"))
			nCarInfo.price_area = carinfo.getString("price_area");
		if (carinfo.has("pub_price_area"))
			nCarInfo.pub_price_area = carinfo.getString("pub_price_area");
		if (carinfo.has("effluent_standard"))
			nCarInfo.effluent_standard = carinfo.getString("effluent_standard");
		if (carinfo.has("market_report"))
			nCarInfo.market_report = carinfo.getString("market_report");
		if (carinfo.has("auto_type"))
			nCarInfo.auto_type = carinfo.getString("auto_type");
		if (carinfo.has("act_price"))
			nCarInfo.act_price = carinfo.getString("act_price");
		if (carinfo.has("environment_policy"))
			nCarInfo.environment_policy = carinfo
					.getString("environment_policy");
		if (carinfo.has("initial_miles"))
			nCarInfo.initial_miles = carinfo.getString("initial_miles");
		if (carinfo.has("spell"))
			nCarInfo.spell = carinfo.getString("spell");

		// The fields from clicks onward are read the same way; when this object comes through
		// parseDetailInfo, secondhand may later be replaced by a top-level value of the same name.
		if (carinfo.has("clicks"))
			nCarInfo.clicks = carinfo.getString("clicks");
		if (carinfo.has("weibo_id"))
			nCarInfo.weibo_id = carinfo.getString("weibo_id");
		if (carinfo.has("shipin_id"))
			nCarInfo.shipin_id = carinfo.getString("shipin_id");
		if (carinfo.has("shipin_url"))
			nCarInfo.shipin_url = carinfo.getString("shipin_url");
		if (carinfo.has("dianping"))
			nCarInfo.dianping = carinfo.getString("dianping");
		if (carinfo.has("secondhand"))
			nCarInfo.secondhand = carinfo.getString("secondhand");
		return nCarInfo;
	}

	public ArrayList<BrandInfo> parseBandInfoList(String jsonString)
			throws JSONException {
		// Same shape as parseCarinfoArray but for brands: the whole string must be a JSON array of
		// objects, an empty array gives an empty list, and a non-object element throws and
		// discards the partly built list.
		ArrayList<BrandInfo> bandinfolist = new ArrayList<BrandInfo>();
		BrandInfo brandinfo;
		JSONArray brand_listJsonArray = new JSONArray(jsonString);
		int size = brand_listJsonArray.length();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				JSONObject sJSONObject = brand_listJsonArray.getJSONObject(i);
				// Each brand may carry a nested brand_list, so one call here can descend through
				// parseBrandCarList into parseCarinfoArray, three levels deep.
				brandinfo = parseBandInfo(sJSONObject);
				if (brandinfo != null) {
					bandinfolist.add(brandinfo);
				}
			}
		}
		return bandinfolist;
	}

	public BrandInfo parseBandInfo(JSONObject branding) throws JSONException {
		// Fills a BrandInfo from one brand object; the flat keys are copied as text when present,
		// and rbid1 to rbid4 are four separate keys and fields rather than an array.
		BrandInfo nBrand = new BrandInfo();

		if (branding.has("bid"))
			nBrand.bid = branding.getString("bid");
		if (branding.has("cname"))
			nBrand.cname = branding.getString("cname");
		if (branding.has("chinese"))
			nBrand.chinese = branding.getString("chinese");
		if (branding.has("logo"))
			nBrand.logo = branding.getString("logo");
		if (branding.has("logo_big"))
			nBrand.logo_big = branding.getString("logo_big");
		if (branding.has("url"))
			nBrand.url = branding.getString("url");
		if (branding.has("rbid1"))
			nBrand.rbid1 = branding.getString("rbid1");
		if (branding.has("rbid2"))
			nBrand.rbid2 = branding.getString("rbid2");
		if (branding.has("rbid3"))
			nBrand.rbid3 = branding.getString("rbid3");
		if (branding.has("rbid4"))
			nBrand.rbid4 = branding.getString("rbid4");
		// brand_list is parsed only when the key exists, and then it must be a JSON array or
		// getJSONArray throws. When the key is absent, brand_list keeps the BrandInfo default, so
		// callers cannot assume a list is there.
		if (branding.has("brand_list")) {
			JSONArray brand_listJsonArray = branding.getJSONArray("brand_list");

			nBrand.brand_list = parseBrandCarList(brand_listJsonArray);
			nBrand.brand_list.size();
		}
		return nBrand;
	}

	public ArrayList<BrandCarList> parseBrandCarList(JSONArray brand_listArray)
			throws JSONException {
		// Turns each object of a brand_list array into a BrandCarList. There is no size check, but
		// a zero-length array still returns an empty list.
		ArrayList<BrandCarList> nbrandCarList = new ArrayList<BrandCarList>();
		BrandCarList nBrandCarList;
		int len = brand_listArray.length();
		for (int i = 0; i < len; ++i) {
			JSONObject BrandCarListObj = brand_listArray.getJSONObject(i);
			nBrandCarList = new BrandCarList();
			if (BrandCarListObj.has("bid"))
				nBrandCarList.bid = BrandCarListObj.getString("bid");
			if (BrandCarListObj.has("pbid"))
				nBrandCarList.pbid = BrandCarListObj.getString("pbid");
			if (BrandCarListObj.has("cname"))
				nBrandCarList.cname = BrandCarListObj.getString("cname");
			// subbrand_list is fetched as text and parsed again as a new array. Android's
			// getString turns a nested JSONArray into its JSON text, and a string value holding
			// array text works the same way. An object value, an empty string or any other
			// non-array text makes parseCarinfoArray throw.
			if (BrandCarListObj.has("subbrand_list"))
				nBrandCarList.subbrand_list = parseCarinfoArray(BrandCarListObj
						.getString("subbrand_list"));
			// Every element is added, even one with none of the expected keys, so the result
			// always has the same length as the JSON array.
			nbrandCarList.add(nBrandCarList);
		}
		return nbrandCarList;
	}

	/*********************** detail ********************************/
	// 解析与车型配置有关的信息
	public CarConfigInfo parseDetailConfig(String jsonString)
			throws JSONException {
		// The response must be an object containing a peizhi object. If peizhi is missing or is
		// not an object, getJSONObject throws JSONException, so such a response fails as a whole
		// instead of returning an empty CarConfigInfo.
		JSONObject jsonObj = new JSONObject(jsonString);

		CarConfigInfo carInfo = new CarConfigInfo();

		JSONObject jsonCarInfo = jsonObj.getJSONObject("peizhi");

		if (jsonCarInfo != null) {
			// Each key below is an independent has()/getString pair, so their order has no effect
			// and a missing key only leaves its own field unset. Because has() matches exact,
			// case-sensitive key text, a key string that differs from the server's by one
			// character leaves its field unset without any error.
			if (jsonCarInfo.has("car_id"))
				carInfo.car_id = jsonCarInfo.getString("car_id");
			if (jsonCarInfo.has("gid"))
				carInfo.gid = jsonCarInfo.getString("gid");
			if (jsonCarInfo.has("bid"))
				carInfo.bid = jsonCarInfo.getString("bid");
			if (jsonCarInfo.has("subid"))
				carInfo.subid = jsonCarInfo.getString("subid");
			if (jsonCarInfo.has("auto_type"))
				carInfo.auto_type = jsonCarInfo.getString("auto_type");
			if (jsonCarInfo.has("cname"))
				carInfo.cname = jsonCarInfo.getString("cname");
			if (jsonCarInfo.has("country"))
				carInfo.country = jsonCarInfo.getString("country");
			if (jsonCarInfo.has("outgas"))
				carInfo.outgas = jsonCarInfo.getString("outgas");
			if (jsonCarInfo.has("car_intro"))
				carInfo.car_intro = jsonCarInfo.getString("car_intro");
			if (jsonCarInfo.has("keywords"))
				carInfo.keywords = jsonCarInfo.getString("keywords");
			if (jsonCarInfo.has("status"))
				carInfo.status = jsonCarInfo.getString("status");
			// Both merchant prices are kept as text, so no numeric format, currency or range is
			// checked here; any formatting is left to whoever displays them.
			if (jsonCarInfo.has("merchant_price_indoor"))
				carInfo.merchant_price_indoor = jsonCarInfo
						.getString("merchant_price_indoor");
			if (jsonCarInfo.has("merchant_price_outdoor"))
				carInfo.merchant_price_outdoor = jsonCarInfo
						.getString("merchant_price_outdoor");
			if (jsonCarInfo.has("seat_rows"))
				carInfo.seat_rows = jsonCarInfo.getString("seat_rows");
			if (jsonCarInfo.has("drive_type"))
				carInfo.drive_type = jsonCarInfo.getString("drive_type");
			if (jsonCarInfo.has("max_speed"))
				carInfo.max_speed = jsonCarInfo.getString("max_speed");
			if (jsonCarInfo.has("wheelbase"))
				carInfo.wheelbase = jsonCarInfo.getString("wheelbase");
			if (jsonCarInfo.has("ground_distance"))
				carInfo.ground_distance = jsonCarInfo
						.getString("ground_distance");
			if (jsonCarInfo.has("back_volume"))
				carInfo.back_volume = jsonCarInfo.getString("back_volume");
			if (jsonCarInfo.has("oilbox_volume"))
				carInfo.oilbox_volume = jsonCarInfo.getString("oilbox_volume");
			if (jsonCarInfo.has("overall_quality"))
				carInfo.overall_quality = jsonCarInfo
						.getString("overall_quality");
			if (jsonCarInfo.has("engine_location"))
				carInfo.engine_location = jsonCarInfo
						.getString("engine_location");
			if (jsonCarInfo.has("engine_type"))
				carInfo.engine_type = jsonCarInfo.getString("engine_type");
			if (jsonCarInfo.has("compression_ratio"))
				carInfo.compression_ratio = jsonCarInfo
						.getString("compression_ratio");
			if (jsonCarInfo.has("max_power"))
				carInfo.max_power = jsonCarInfo.getString("max_power");
			if (jsonCarInfo.has("max_torque"))
				carInfo.max_torque = jsonCarInfo.getString("max_torque");
			if (jsonCarInfo.has("derailleur_type"))
				carInfo.derailleur_type = jsonCarInfo
						.getString("derailleur_type");
			if (jsonCarInfo.has("redirector_type"))
				carInfo.redirector_type = jsonCarInfo
						.getString("redirector_type");
			if (jsonCarInfo.has("door_num"))
				carInfo.door_num = jsonCarInfo.getString("door_num");
			if (jsonCarInfo.has("seat_num"))
				carInfo.seat_num = jsonCarInfo.getString("seat_num");
			if (jsonCarInfo.has("wind_resistance_coefficient"))
				carInfo.wind_resistance_coefficient = jsonCarInfo
						.getString("wind_resistance_coefficient");
			if (jsonCarInfo.has("min_turning_diameter"))
				carInfo.min_turning_diameter = jsonCarInfo
						.getString("min_turning_diameter");
			if (jsonCarInfo.has("max_climbing"))
				carInfo.max_climbing = jsonCarInfo.getString("max_climbing");

			// These link fields are stored exactly as sent; nothing here checks that they are
			// well-formed or non-empty.
			if (jsonCarInfo.has("mul_view_url"))
				carInfo.mul_view_url = jsonCarInfo.getString("mul_view_url");
			// The JSON key begins with a digit, which a Java identifier cannot, so the value is
			// stored in the field lookon360 under a reordered name.
			if (jsonCarInfo.has("360lookon"))
				carInfo.lookon360 = jsonCarInfo.getString("360lookon");
			if (jsonCarInfo.has("trydrive_url"))
				carInfo.trydrive_url = jsonCarInfo.getString("trydrive_url");

			if (jsonCarInfo.has("abs"))
				carInfo.abs = jsonCarInfo.getString("abs");
			if (jsonCarInfo.has("product_status"))
				carInfo.product_status = jsonCarInfo
						.getString("product_status");
			if (jsonCarInfo.has("club"))
				carInfo.club = jsonCarInfo.getString("club");
			if (jsonCarInfo.has("bbs"))
				carInfo.bbs = jsonCarInfo.getString("bbs");
			if (jsonCarInfo.has("merchant_url"))
				carInfo.merchant_url = jsonCarInfo.getString("merchant_url");
			if (jsonCarInfo.has("near_degree"))
				carInfo.near_degree = jsonCarInfo.getString("near_degree");
			if (jsonCarInfo.has("away_degree"))
				carInfo.away_degree = jsonCarInfo.getString("away_degree");
			if (jsonCarInfo.has("effluent_standard"))
				carInfo.effluent_standard = jsonCarInfo
						.getString("effluent_standard");
			if (jsonCarInfo.has("fuel_type"))
				carInfo.fuel_type = jsonCarInfo.getString("fuel_type");
			if (jsonCarInfo.has("vedio_url"))
				carInfo.vedio_url = jsonCarInfo.getString("vedio_url");
			if (jsonCarInfo.has("wallpaper_url"))
				carInfo.wallpaper_url = jsonCarInfo.getString("wallpaper_url");
			if (jsonCarInfo.has("market_date"))
				carInfo.market_date = jsonCarInfo.getString("market_date");
			if (jsonCarInfo.has("rival"))
				carInfo.rival = jsonCarInfo.getString("rival");

			// The fuel-use figures arrive as separate keys for the different measurements and are
			// stored separately as text; no value is derived from the others here.
			if (jsonCarInfo.has("oil_use_gov"))
				carInfo.oil_use_gov = jsonCarInfo.getString("oil_use_gov");
			if (jsonCarInfo.has("oil_use_gov_suburb"))
				carInfo.oil_use_gov_suburb = jsonCarInfo
						.getString("oil_use_gov_suburb");
			if (jsonCarInfo.has("oil_use_gov_composite"))
				carInfo.oil_use_gov_composite = jsonCarInfo
						.getString("oil_use_gov_composite");
			if (jsonCarInfo.has("param_url"))
				carInfo.param_url = jsonCarInfo.getString("param_url");
			if (jsonCarInfo.has("hit_standard"))
				carInfo.hit_standard = jsonCarInfo.getString("hit_standard");
			if (jsonCarInfo.has("oil_use_even"))
				carInfo.oil_use_even = jsonCarInfo.getString("oil_use_even");
			if (jsonCarInfo.has("oil_use_composite"))
				carInfo.oil_use_composite = jsonCarInfo
						.getString("oil_use_composite");
			if (jsonCarInfo.has("overall_qualitative"))
				carInfo.overall_qualitative = jsonCarInfo
						.getString("overall_qualitative");

			if (jsonCarInfo.has("baoyang"))
				carInfo.baoyang = jsonCarInfo.getString("baoyang");
			if (jsonCarInfo.has("shoubao"))
				carInfo.shoubao = jsonCarInfo.getString("shoubao");

			// From here the keys are pinyin words and are matched exactly as written; the field
			// names repeat the key text, so the same string serves as both key and field name.
			if (jsonCarInfo.has("chang"))
				carInfo.chang = jsonCarInfo.getString("chang");
			if (jsonCarInfo.has("kuan"))
				carInfo.kuan = jsonCarInfo.getString("kuan");
			if (jsonCarInfo.has("gao"))
				carInfo.gao = jsonCarInfo.getString("gao");
			if (jsonCarInfo.has("qianlunju"))
				carInfo.qianlunju = jsonCarInfo.getString("qianlunju");
			if (jsonCarInfo.has("houlunju"))
				carInfo.houlunju = jsonCarInfo.getString("houlunju");
			if (jsonCarInfo.has("chengzai"))
				carInfo.chengzai = jsonCarInfo.getString("chengzai");
			if (jsonCarInfo.has("jiegou"))
				carInfo.jiegou = jsonCarInfo.getString("jiegou");
			if (jsonCarInfo.has("qimen"))
				carInfo.qimen = jsonCarInfo.getString("qimen");
			if (jsonCarInfo.has("qigang"))
				carInfo.qigang = jsonCarInfo.getString("qigang");
			if (jsonCarInfo.has("qimen_jiegou"))
				carInfo.qimen_jiegou = jsonCarInfo.getString("qimen_jiegou");

			if (jsonCarInfo.has("zhengashi"))
				carInfo.zhengashi = jsonCarInfo.getString("zhengashi");
			if (jsonCarInfo.has("mali"))
				carInfo.mali = jsonCarInfo.getString("mali");
			if (jsonCarInfo.has("zhuansu_gonglu"))
				carInfo.zhuansu_gonglu = jsonCarInfo.getString("zhuansu_gonglu");
			if (jsonCarInfo.has("zhuansu_niuju"))
				carInfo.zhuansu_niuju = jsonCarInfo.getString("zhuansu_niuju");

			if (jsonCarInfo.has("fadongji"))
				carInfo.fadongji = jsonCarInfo.getString("fadongji");
			if (jsonCarInfo.has("ranyou"))
				carInfo.ranyou = jsonCarInfo.getString("ranyou");
			if (jsonCarInfo.has("gongyou"))
				carInfo.gongyou = jsonCarInfo.getString("gongyou");
			if (jsonCarInfo.has("gangti"))
				carInfo.gangti = jsonCarInfo.getString("gangti");
			if (jsonCarInfo.has("dongli_ruohunhe"))
				carInfo.dongli_ruohunhe = jsonCarInfo
						.getString("dongli_ruohunhe");
			if (jsonCarInfo.has("dongli_qianghunhe"))
				carInfo.dongli_qianghunhe = jsonCarInfo
						.getString("dongli_qianghunhe");

			if (jsonCarInfo.has("diandong"))
				carInfo.diandong = jsonCarInfo.getString("diandong");
			if (jsonCarInfo.has("dangwei"))
				carInfo.dangwei = jsonCarInfo.getString("dangwei");
			if (jsonCarInfo.has("zhidongqi"))
				carInfo.zhidongqi = jsonCarInfo.getString("zhidongqi");

			if (jsonCarInfo.has("xuangua_qian"))
				carInfo.xuangua_qian = jsonCarInfo.getString("xuangua_qian");
			if (jsonCarInfo.has("xuangua_hou"))
				carInfo.xuangua_hou = jsonCarInfo.getString("xuangua_hou");
			if (jsonCarInfo.has("zhidong_qian"))
				carInfo.zhidong_qian = jsonCarInfo.getString("zhidong_qian");
			if (jsonCarInfo.has("zhidong_hou"))
				carInfo.zhidong_hou = jsonCarInfo.getString("zhidong_hou");
			if (jsonCarInfo.has("luntai_qian"))
				carInfo.luntai_qian = jsonCarInfo.getString("luntai_qian");
			if (jsonCarInfo.has("luntai_hou"))
				carInfo.luntai_hou = jsonCarInfo.getString("luntai_hou");
			if (jsonCarInfo.has("beitai_guige"))
				carInfo.beitai_guige = jsonCarInfo.getString("beitai_guige");
			if (jsonCarInfo.has("beitai_cailiao"))
				carInfo.beitai_cailiao = jsonCarInfo.getString("beitai_cailiao");
			if (jsonCarInfo.has("chasusuo"))
				carInfo.chasusuo = jsonCarInfo.getString("chasusuo");

			// xuangua_kongqi is read apart from the other xuangua_ keys, but because each pair is
			// independent its position in the method makes no difference.
			if (jsonCarInfo.has("xuangua_kongqi"))
				carInfo.xuangua_kongqi = jsonCarInfo.getString("xuangua_kongqi");

			if (jsonCarInfo.has("dipanbaohu"))
				carInfo.dipanbaohu = jsonCarInfo.getString("dipanbaohu");
			if (jsonCarInfo.has("zhidong"))
				carInfo.zhidong = jsonCarInfo.getString("zhidong");
			if (jsonCarInfo.has("shache"))
				carInfo.shache = jsonCarInfo.getString("shache");
			if (jsonCarInfo.has("kongzhi_qianyin"))
				carInfo.kongzhi_qianyin = jsonCarInfo
						.getString("kongzhi_qianyin");
			if (jsonCarInfo.has("kongzhi_wending"))
				carInfo.kongzhi_wending = jsonCarInfo
						.getString("kongzhi_wending");
			if (jsonCarInfo.has("jiasu"))
				carInfo.jiasu = jsonCarInfo.getString("jiasu");
			if (jsonCarInfo.has("g_zhidong"))
				carInfo.g_zhidong = jsonCarInfo.getString("g_zhidong");
			if (jsonCarInfo.has("zhuche"))
				carInfo.zhuche = jsonCarInfo.getString("zhuche");
			if (jsonCarInfo.has("fuzhu_shangpo"))
				carInfo.fuzhu_shangpo = jsonCarInfo.getString("fuzhu_shangpo");
			if (jsonCarInfo.has("fuzhu_doupo"))
				carInfo.fuzhu_doupo = jsonCarInfo.getString("fuzhu_doupo");
			if (jsonCarInfo.has("xuangua_ketiao"))
				carInfo.xuangua_ketiao = jsonCarInfo.getString("xuangua_ketiao");

			// The zhudong_ pair is separate from zhongdong_zhuanxiang further down; each key fills
			// its own field and neither fills in for the other when missing.
			if (jsonCarInfo.has("zhudong_zhuanxiang"))
				carInfo.zhudong_zhuanxiang = jsonCarInfo
						.getString("zhudong_zhuanxiang");
			if (jsonCarInfo.has("zhudong_ceqing"))
				carInfo.zhudong_ceqing = jsonCarInfo.getString("zhudong_ceqing");

			if (jsonCarInfo.has("qi_jinshu"))
				carInfo.qi_jinshu = jsonCarInfo.getString("qi_jinshu");
			if (jsonCarInfo.has("qi_putong"))
				carInfo.qi_putong = jsonCarInfo.getString("qi_putong");
			if (jsonCarInfo.has("yanse_waiguan"))
				carInfo.yanse_waiguan = jsonCarInfo.getString("yanse_waiguan");
			if (jsonCarInfo.has("yanse_neishi"))
				carInfo.yanse_neishi = jsonCarInfo.getString("yanse_neishi");
			if (jsonCarInfo.has("gereboli"))
				carInfo.gereboli = jsonCarInfo.getString("gereboli");
			if (jsonCarInfo.has("tianchuang_diandong"))
				carInfo.tianchuang_diandong = jsonCarInfo
						.getString("tianchuang_diandong");
			if (jsonCarInfo.has("tianchuang_quanjing"))
				carInfo.tianchuang_quanjing = jsonCarInfo
						.getString("tianchuang_quanjing");
			if (jsonCarInfo.has("chechuang_qian"))
				carInfo.chechuang_qian = jsonCarInfo.getString("chechuang_qian");
			if (jsonCarInfo.has("chechuang_hou"))
				carInfo.chechuang_hou = jsonCarInfo.getString("chechuang_hou");
			if (jsonCarInfo.has("chechuang_fang"))
				carInfo.chechuang_fang = jsonCarInfo.getString("chechuang_fang");
			if (jsonCarInfo.has("chechuang_jiashixi"))
				carInfo.chechuang_jiashixi = jsonCarInfo
						.getString("chechuang_jiashixi");
			if (jsonCarInfo.has("chechuang_fujiashi"))
				carInfo.chechuang_fujiashi = jsonCarInfo
						.getString("chechuang_fujiashi");
			if (jsonCarInfo.has("chechuang_houpai"))
				carInfo.chechuang_houpai = jsonCarInfo
						.getString("chechuang_houpai");
			if (jsonCarInfo.has("dadeng_lusu"))
				carInfo.dadeng_lusu = jsonCarInfo.getString("dadeng_lusu");
			if (jsonCarInfo.has("dadeng_shaqi"))
				carInfo.dadeng_shaqi = jsonCarInfo.getString("dadeng_shaqi");
			if (jsonCarInfo.has("dadeng_rijian"))
				carInfo.dadeng_rijian = jsonCarInfo.getString("dadeng_rijian");
			if (jsonCarInfo.has("dadeng_faodu"))
				carInfo.dadeng_faodu = jsonCarInfo.getString("dadeng_faodu");
			if (jsonCarInfo.has("dadeng_qingxi"))
				carInfo.dadeng_qingxi = jsonCarInfo.getString("dadeng_qingxi");
			if (jsonCarInfo.has("dadeng_zidong"))
				carInfo.dadeng_zidong = jsonCarInfo.getString("dadeng_zidong");
			if (jsonCarInfo.has("dadeng_fuzhu"))
				carInfo.dadeng_fuzhu = jsonCarInfo.getString("dadeng_fuzhu");
			if (jsonCarInfo.has("dadeng_zhuanxiang"))
				carInfo.dadeng_zhuanxiang = jsonCarInfo
						.getString("dadeng_zhuanxiang");
			if (jsonCarInfo.has("qianwudeng"))
				carInfo.qianwudeng = jsonCarInfo.getString("qianwudeng");
			if (jsonCarInfo.has("houwudeng"))
				carInfo.houwudeng = jsonCarInfo.getString("houwudeng");
			if (jsonCarInfo.has("led"))
				carInfo.led = jsonCarInfo.getString("led");
			if (jsonCarInfo.has("lungu_caizhi"))
				carInfo.lungu_caizhi = jsonCarInfo.getString("lungu_caizhi");
			if (jsonCarInfo.has("lungu_chicun"))
				carInfo.lungu_chicun = jsonCarInfo.getString("lungu_chicun");
			if (jsonCarInfo.has("houshijing_diandong"))
				carInfo.houshijing_diandong = jsonCarInfo
						.getString("houshijing_diandong");
			if (jsonCarInfo.has("houshijing_jiare"))
				carInfo.houshijing_jiare = jsonCarInfo
						.getString("houshijing_jiare");
			if (jsonCarInfo.has("houshijing_fangxuan"))
				carInfo.houshijing_fangxuan = jsonCarInfo
						.getString("houshijing_fangxuan");
			if (jsonCarInfo.has("houshijing_zhedie"))
				carInfo.houshijing_zhedie = jsonCarInfo
						.getString("houshijing_zhedie");
			if (jsonCarInfo.has("houshijing_zhuangxiangdeng"))
				carInfo.houshijing_zhuangxiangdeng = jsonCarInfo
						.getString("houshijing_zhuangxiangdeng");
			if (jsonCarInfo.has("yushua_qianganying"))
				carInfo.yushua_qianganying = jsonCarInfo
						.getString("yushua_qianganying");
			if (jsonCarInfo.has("yushua_wugu"))
				carInfo.yushua_wugu = jsonCarInfo.getString("yushua_wugu");
			if (jsonCarInfo.has("yushua_hou"))
				carInfo.yushua_hou = jsonCarInfo.getString("yushua_hou");

			if (jsonCarInfo.has("yushua_houganying"))
				carInfo.yushua_houganying = jsonCarInfo
						.getString("yushua_houganying");

			if (jsonCarInfo.has("tianxian"))
				carInfo.tianxian = jsonCarInfo.getString("tianxian");
			if (jsonCarInfo.has("xihemen"))
				carInfo.xihemen = jsonCarInfo.getString("xihemen");
			if (jsonCarInfo.has("houbeixiang"))
				carInfo.houbeixiang = jsonCarInfo.getString("houbeixiang");
			if (jsonCarInfo.has("raoliuban"))
				carInfo.raoliuban = jsonCarInfo.getString("raoliuban");
			if (jsonCarInfo.has("ziqidong"))
				carInfo.ziqidong = jsonCarInfo.getString("ziqidong");
			if (jsonCarInfo.has("yaoshi_zhineng"))
				carInfo.yaoshi_zhineng = jsonCarInfo
						.getString("yaoshi_zhineng");
			if (jsonCarInfo.has("yaoshi_yaokong"))
				carInfo.yaoshi_yaokong = jsonCarInfo
						.getString("yaoshi_yaokong");
			if (jsonCarInfo.has("fangxiangpan_duogongneng"))
				carInfo.fangxiangpan_duogongneng = jsonCarInfo
						.getString("fangxiangpan_duogongneng");
			if (jsonCarInfo.has("fangxiangpan_zhenpi"))
				carInfo.fangxiangpan_zhenpi = jsonCarInfo
						.getString("fangxiangpan_zhenpi");
			if (jsonCarInfo.has("fangxiangpan_shangxia"))
				carInfo.fangxiangpan_shangxia = jsonCarInfo
						.getString("fangxiangpan_shangxia");
			if (jsonCarInfo.has("fangxiangpan_qianhou"))
				carInfo.fangxiangpan_qianhou = jsonCarInfo
						.getString("fangxiangpan_qianhou");
			if (jsonCarInfo.has("fangxiangpan_bopian"))
				carInfo.fangxiangpan_bopian = jsonCarInfo
						.getString("fangxiangpan_bopian");
			if (jsonCarInfo.has("fangxiangpan_jiare"))
				carInfo.fangxiangpan_jiare = jsonCarInfo
						.getString("fangxiangpan_jiare");
			if (jsonCarInfo.has("houshijing_zidongfangxuan"))
				carInfo.houshijing_zidongfangxuan = jsonCarInfo
						.getString("houshijing_zidongfangxuan");
			if (jsonCarInfo.has("houshijing_shoudongfangxuan"))
				carInfo.houshijing_shoudongfangxuan = jsonCarInfo
						.getString("houshijing_shoudongfangxuan");
			if (jsonCarInfo.has("qianpaizhen_yiti"))
				carInfo.qianpaizhen_yiti = jsonCarInfo
						.getString("qianpaizhen_yiti");
			if (jsonCarInfo.has("qianpaizhen_fenti"))
				carInfo.qianpaizhen_fenti = jsonCarInfo
						.getString("qianpaizhen_fenti");
			if (jsonCarInfo.has("houpaizhen"))
				carInfo.houpaizhen = jsonCarInfo.getString("houpaizhen");
			if (jsonCarInfo.has("houpaizhen_zhongjian"))
				carInfo.houpaizhen_zhongjian = jsonCarInfo
						.getString("houpaizhen_zhongjian");
			if (jsonCarInfo.has("dingsu"))
				carInfo.dingsu = jsonCarInfo.getString("dingsu");
			if (jsonCarInfo.has("pachefuzhu"))
				carInfo.pachefuzhu = jsonCarInfo.getString("pachefuzhu");
			if (jsonCarInfo.has("daozheyingxiang"))
				carInfo.daozheyingxiang = jsonCarInfo
						.getString("daozheyingxiang");
			if (jsonCarInfo.has("yeshi"))
				carInfo.yeshi = jsonCarInfo.getString("yeshi");
			if (jsonCarInfo.has("diannao"))
				carInfo.diannao = jsonCarInfo.getString("diannao");
			if (jsonCarInfo.has("hud"))
				carInfo.hud = jsonCarInfo.getString("hud");

			// Comfort, seat and climate keys follow the same rule: each is an optional text value
			// with no default filled in by this method.
			if (jsonCarInfo.has("houdangfeng_zheyang"))
				carInfo.houdangfeng_zheyang = jsonCarInfo
						.getString("houdangfeng_zheyang");
			if (jsonCarInfo.has("houdangfeng_jiare"))
				carInfo.houdangfeng_jiare = jsonCarInfo
						.getString("houdangfeng_jiare");
			if (jsonCarInfo.has("zheyanglian_houpaice"))
				carInfo.zheyanglian_houpaice = jsonCarInfo
						.getString("zheyanglian_houpaice");
			if (jsonCarInfo.has("zheyangban_huazhuangjing"))
				carInfo.zheyangban_huazhuangjing = jsonCarInfo
						.getString("zheyangban_huazhuangjing");
			if (jsonCarInfo.has("zheyangban_zhaoming"))
				carInfo.zheyangban_zhaoming = jsonCarInfo
						.getString("zheyangban_zhaoming");
			if (jsonCarInfo.has("huazhuangjing_houpai"))
				carInfo.huazhuangjing_houpai = jsonCarInfo
						.getString("huazhuangjing_houpai");
			if (jsonCarInfo.has("yanhuihe_qian"))
				carInfo.yanhuihe_qian = jsonCarInfo.getString("yanhuihe_qian");
			if (jsonCarInfo.has("dianyanqi_qian"))
				carInfo.dianyanqi_qian = jsonCarInfo.getString("dianyanqi_qian");
			if (jsonCarInfo.has("yanhuihe_hou"))
				carInfo.yanhuihe_hou = jsonCarInfo.getString("yanhuihe_hou");
			if (jsonCarInfo.has("dianyanqi_hou"))
				carInfo.dianyanqi_hou = jsonCarInfo.getString("dianyanqi_hou");
			if (jsonCarInfo.has("jiaozhicheng_hou"))
				carInfo.jiaozhicheng_hou = jsonCarInfo
						.getString("jiaozhicheng_hou");
			if (jsonCarInfo.has("zuoyi_zhiwu"))
				carInfo.zuoyi_zhiwu = jsonCarInfo.getString("zuoyi_zhiwu");
			if (jsonCarInfo.has("zuoyi_pi"))
				carInfo.zuoyi_pi = jsonCarInfo.getString("zuoyi_pi");
			if (jsonCarInfo.has("zuoyi_zhenpi"))
				carInfo.zuoyi_zhenpi = jsonCarInfo.getString("zuoyi_zhenpi");
			if (jsonCarInfo.has("zuoyi_yundong"))
				carInfo.zuoyi_yundong = jsonCarInfo.getString("zuoyi_yundong");
			if (jsonCarInfo.has("jiashizuo_tiaojie"))
				carInfo.jiashizuo_tiaojie = jsonCarInfo
						.getString("jiashizuo_tiaojie");
			if (jsonCarInfo.has("jiashizuo_jiyi"))
				carInfo.jiashizuo_jiyi = jsonCarInfo.getString("jiashizuo_jiyi");
			if (jsonCarInfo.has("jiashizuo_jianbu"))
				carInfo.jiashizuo_jianbu = jsonCarInfo
						.getString("jiashizuo_jianbu");
			if (jsonCarInfo.has("fujiashi_tiaojie"))
				carInfo.fujiashi_tiaojie = jsonCarInfo
						.getString("fujiashi_tiaojie");
			if (jsonCarInfo.has("fujiashi_jiyi"))
				carInfo.fujiashi_jiyi = jsonCarInfo.getString("fujiashi_jiyi");
			if (jsonCarInfo.has("fujiashi_yaobu"))
				carInfo.fujiashi_yaobu = jsonCarInfo.getString("fujiashi_yaobu");
			if (jsonCarInfo.has("fujiashi_jianbu"))
				carInfo.fujiashi_jianbu = jsonCarInfo
						.getString("fujiashi_jianbu");
			if (jsonCarInfo.has("qianzuodiantiao"))
				carInfo.qianzuodiantiao = jsonCarInfo
						.getString("qianzuodiantiao");
			if (jsonCarInfo.has("houzuodiantiao"))
				carInfo.houzuodiantiao = jsonCarInfo.getString("houzuodiantiao");
			if (jsonCarInfo.has("erpaizuo_jiadu"))
				carInfo.erpaizuo_jiadu = jsonCarInfo.getString("erpaizuo_jiadu");
			if (jsonCarInfo.has("erpaizuo_yidong"))
				carInfo.erpaizuo_yidong = jsonCarInfo
						.getString("erpaizuo_yidong");
			if (jsonCarInfo.has("jiare_jiashi"))
				carInfo.jiare_jiashi = jsonCarInfo.getString("jiare_jiashi");
			if (jsonCarInfo.has("jiare_fujiashi"))
				carInfo.jiare_fujiashi = jsonCarInfo.getString("jiare_fujiashi");
			if (jsonCarInfo.has("jiare_houpai"))
				carInfo.jiare_houpai = jsonCarInfo.getString("jiare_houpai");

			if (jsonCarInfo.has("jiashizuo_tongfeng"))
				carInfo.jiashizuo_tongfeng = jsonCarInfo
						.getString("jiashizuo_tongfeng");
			if (jsonCarInfo.has("jiashizuo_anmo"))
				carInfo.jiashizuo_anmo = jsonCarInfo.getString("jiashizuo_anmo");
			if (jsonCarInfo.has("fujiashi_tongfeng"))
				carInfo.fujiashi_tongfeng = jsonCarInfo
						.getString("fujiashi_tongfeng");
			if (jsonCarInfo.has("fujiashi_anmo"))
				carInfo.fujiashi_anmo = jsonCarInfo.getString("fujiashi_anmo");
			if (jsonCarInfo.has("houpaizuo_tongfeng"))
				carInfo.houpaizuo_tongfeng = jsonCarInfo
						.getString("houpaizuo_tongfeng");
			if (jsonCarInfo.has("houpaizuo_anmo"))
				carInfo.houpaizuo_anmo = jsonCarInfo.getString("houpaizuo_anmo");
			if (jsonCarInfo.has("houpaizuo_zhengfangdao"))
				carInfo.houpaizuo_zhengfangdao = jsonCarInfo
						.getString("houpaizuo_zhengfangdao");
			if (jsonCarInfo.has("houpaizuo_bifangdao"))
				carInfo.houpaizuo_bifangdao = jsonCarInfo
						.getString("houpaizuo_bifangdao");
			if (jsonCarInfo.has("fushou_qian"))
				carInfo.fushou_qian = jsonCarInfo.getString("fushou_qian");
			if (jsonCarInfo.has("fushou_hou"))
				carInfo.fushou_hou = jsonCarInfo.getString("fushou_hou");
			if (jsonCarInfo.has("houpaibeijia"))
				carInfo.houpaibeijia = jsonCarInfo.getString("houpaibeijia");
			if (jsonCarInfo.has("disanpaizuoyi"))
				carInfo.disanpaizuoyi = jsonCarInfo.getString("disanpaizuoyi");

			if (jsonCarInfo.has("kongtiao_shoudong"))
				carInfo.kongtiao_shoudong = jsonCarInfo
						.getString("kongtiao_shoudong");

			if (jsonCarInfo.has("wendongfenqu"))
				carInfo.wendongfenqu = jsonCarInfo.getString("wendongfenqu");

			if (jsonCarInfo.has("kongtiao_kouduli"))
				carInfo.kongtiao_kouduli = jsonCarInfo
						.getString("kongtiao_kouduli");
			if (jsonCarInfo.has("koutiao_houchufeng"))
				carInfo.koutiao_houchufeng = jsonCarInfo
						.getString("koutiao_houchufeng");
			if (jsonCarInfo.has("jinghua"))
				carInfo.jinghua = jsonCarInfo.getString("jinghua");
			if (jsonCarInfo.has("luhuafen"))
				carInfo.luhuafen = jsonCarInfo.getString("luhuafen");
			if (jsonCarInfo.has("bingxiang"))
				carInfo.bingxiang = jsonCarInfo.getString("bingxiang");
			if (jsonCarInfo.has("qinang_jiashi"))
				carInfo.qinang_jiashi = jsonCarInfo.getString("qinang_jiashi");
			if (jsonCarInfo.has("qinang_fujia"))
				carInfo.qinang_fujia = jsonCarInfo.getString("qinang_fujia");
			if (jsonCarInfo.has("qinang_fujiakaiguan"))
				carInfo.qinang_fujiakaiguan = jsonCarInfo
						.getString("qinang_fujiakaiguan");
			if (jsonCarInfo.has("qinang_qianpaice"))
				carInfo.qinang_qianpaice = jsonCarInfo
						.getString("qinang_qianpaice");
			if (jsonCarInfo.has("qinang_houpaice"))
				carInfo.qinang_houpaice = jsonCarInfo
						.getString("qinang_houpaice");
			if (jsonCarInfo.has("qinang_qianpaitou"))
				carInfo.qinang_qianpaitou = jsonCarInfo
						.getString("qinang_qianpaitou");
			if (jsonCarInfo.has("qinang_houpaitou"))
				carInfo.qinang_houpaitou = jsonCarInfo
						.getString("qinang_houpaitou");
			if (jsonCarInfo.has("qinang_jiao"))
				carInfo.qinang_jiao = jsonCarInfo.getString("qinang_jiao");
			if (jsonCarInfo.has("anquandai_jiashiti"))
				carInfo.anquandai_jiashiti = jsonCarInfo
						.getString("anquandai_jiashiti");
			if (jsonCarInfo.has("anquandai_fujiati"))
				carInfo.anquandai_fujiati = jsonCarInfo
						.getString("anquandai_fujiati");
			if (jsonCarInfo.has("anquandai_ranbao"))
				carInfo.anquandai_ranbao = jsonCarInfo
						.getString("anquandai_ranbao");
			if (jsonCarInfo.has("anquandai_houpaisan"))
				carInfo.anquandai_houpaisan = jsonCarInfo
						.getString("anquandai_houpaisan");
			if (jsonCarInfo.has("ertongyi"))
				carInfo.ertongyi = jsonCarInfo.getString("ertongyi");

			if (jsonCarInfo.has("touzhen"))
				carInfo.touzhen = jsonCarInfo.getString("touzhen");
			if (jsonCarInfo.has("fadongji_fangdao"))
				carInfo.fadongji_fangdao = jsonCarInfo
						.getString("fadongji_fangdao");
			if (jsonCarInfo.has("zhongkongsuo"))
				carInfo.zhongkongsuo = jsonCarInfo.getString("zhongkongsuo");
			if (jsonCarInfo.has("houtaoyi"))
				carInfo.houtaoyi = jsonCarInfo.getString("houtaoyi");
			if (jsonCarInfo.has("chelunsuo"))
				carInfo.chelunsuo = jsonCarInfo.getString("chelunsuo");

			if (jsonCarInfo.has("taiya"))
				carInfo.taiya = jsonCarInfo.getString("taiya");
			if (jsonCarInfo.has("lingtaiya"))
				carInfo.lingtaiya = jsonCarInfo.getString("lingtaiya");

			// Safety and media keys continue the pattern; a key sent with an empty string still
			// counts for has(), so its field is set to "" rather than left at its default.
			if (jsonCarInfo.has("disan_zhidongdeng"))
				carInfo.disan_zhidongdeng = jsonCarInfo
						.getString("disan_zhidongdeng");

			if (jsonCarInfo.has("gps"))
				carInfo.gps = jsonCarInfo.getString("gps");
			if (jsonCarInfo.has("jiaohu"))
				carInfo.jiaohu = jsonCarInfo.getString("jiaohu");
			if (jsonCarInfo.has("yingpan"))
				carInfo.yingpan = jsonCarInfo.getString("yingpan");
			if (jsonCarInfo.has("dianhua"))
				carInfo.dianhua = jsonCarInfo.getString("dianhua");
			if (jsonCarInfo.has("dianshi"))
				carInfo.dianshi = jsonCarInfo.getString("dianshi");

			if (jsonCarInfo.has("houyijing"))
				carInfo.houyijing = jsonCarInfo.getString("houyijing");
			if (jsonCarInfo.has("aux"))
				carInfo.aux = jsonCarInfo.getString("aux");
			if (jsonCarInfo.has("usb"))
				carInfo.usb = jsonCarInfo.getString("usb");
			if (jsonCarInfo.has("ipod"))
				carInfo.ipod = jsonCarInfo.getString("ipod");
			if (jsonCarInfo.has("cd_dan"))
				carInfo.cd_dan = jsonCarInfo.getString("cd_dan");
			if (jsonCarInfo.has("cd_ni"))
				carInfo.cd_ni = jsonCarInfo.getString("cd_ni");
			if (jsonCarInfo.has("cd_duo"))
				carInfo.cd_duo = jsonCarInfo.getString("cd_duo");
			if (jsonCarInfo.has("cd_geshi"))
				carInfo.cd_geshi = jsonCarInfo.getString("cd_geshi");
			if (jsonCarInfo.has("dvd"))
				carInfo.dvd = jsonCarInfo.getString("dvd");
			if (jsonCarInfo.has("gaobaozhen"))
				carInfo.gaobaozhen = jsonCarInfo.getString("gaobaozhen");
			if (jsonCarInfo.has("laba"))
				carInfo.laba = jsonCarInfo.getString("laba");

			if (jsonCarInfo.has("zidong_pache"))
				carInfo.zidong_pache = jsonCarInfo.getString("zidong_pache");
			if (jsonCarInfo.has("bingxian_fuzhu"))
				carInfo.bingxian_fuzhu = jsonCarInfo
						.getString("bingxian_fuzhu");
			if (jsonCarInfo.has("zhudong_anquan"))
				carInfo.zhudong_anquan = jsonCarInfo.getString("zhudong_anquan");
			if (jsonCarInfo.has("zhongdong_zhuanxiang"))
				carInfo.zhongdong_zhuanxiang = jsonCarInfo
						.getString("zhongdong_zhuanxiang");
			if (jsonCarInfo.has("yijing_fenping"))
				carInfo.yijing_fenping = jsonCarInfo.getString("yijing_fenping");

			if (jsonCarInfo.has("zixunhang"))
				carInfo.zixunhang = jsonCarInfo.getString("zixunhang");
			if (jsonCarInfo.has("ceshexiang"))
				carInfo.ceshexiang = jsonCarInfo.getString("ceshexiang");
			if (jsonCarInfo.has("gbook"))
				carInfo.gbook = jsonCarInfo.getString("gbook");
			if (jsonCarInfo.has("on_start"))
				carInfo.on_start = jsonCarInfo.getString("on_start");

			if (jsonCarInfo.has("s_jiasu"))
				carInfo.s_jiasu = jsonCarInfo.getString("s_jiasu");
			if (jsonCarInfo.has("s_zhidong"))
				carInfo.s_zhidong = jsonCarInfo.getString("s_zhidong");
			if (jsonCarInfo.has("shouyinji"))
				carInfo.shouyinji = jsonCarInfo.getString("shouyinji");
			if (jsonCarInfo.has("haodianliang"))
				carInfo.haodianliang = jsonCarInfo.getString("haodianliang");

			if (jsonCarInfo.has("licheng"))
				carInfo.licheng = jsonCarInfo.getString("licheng");
			if (jsonCarInfo.has("lichengjiange"))
				carInfo.lichengjiange = jsonCarInfo.getString("lichengjiange");
			if (jsonCarInfo.has("xuhanglicheng"))
				carInfo.xuhanglicheng = jsonCarInfo.getString("xuhanglicheng");

			// ave_price is also read per car in parseDetailCar; the two are parsed separately and
			// never compared.
			if (jsonCarInfo.has("ave_price"))
				carInfo.ave_price = jsonCarInfo.getString("ave_price");

		}
		// Returned even when peizhi had none of the listed keys, so an empty peizhi object yields
		// a CarConfigInfo that holds only its default values.
		return carInfo;
	}

	// 解析json数据，获得返回给前端的数据结构
	public DetailInfo parseDetailInfo(String jsonString) throws JSONException {
		// Builds the detail-page model from one object whose sections are all optional. A section
		// is parsed only when its key is present and its text is not blank, which lets the server
		// send an empty string in place of an object or array; a non-blank value of the wrong type
		// still throws.
		DetailInfo nDetailInfo = new DetailInfo();
		JSONObject jsonObj = new JSONObject(jsonString);
		// On Android, getString turns an object value into its JSON text, which is never blank, so
		// the blank test only filters out string values. For example {"subbrand_data":""} leaves
		// subbrand_data unset, while {"subbrand_data":{"subid":"7"}} produces a CarInfo whose
		// subid is "7".
		if (jsonObj.has("subbrand_data")
				&& jsonObj.getString("subbrand_data").trim().length() > 0) {
			nDetailInfo.subbrand_data = parseCarInfo(jsonObj
					.getJSONObject("subbrand_data"));
		}

		// When non-blank, car_list must be an array; each element becomes a DetailCarList through
		// parseDetailCarList.
		if (jsonObj.has("car_list")
				&& jsonObj.getString("car_list").trim().length() > 0) {
			nDetailInfo.car_list = parseDetailCarList(jsonObj
					.getJSONArray("car_list"));
		}

		// When non-blank, news must be an object; inside it each category can again be skipped by
		// parseDetailNewsInfo.
		if (jsonObj.has("news")
				&& jsonObj.getString("news").trim().length() > 0) {
			nDetailInfo.news = parseDetailNewsInfo(jsonObj
					.getJSONObject("news"));
		}

		// Same test as the other sections, written as two nested ifs; a blank ceping leaves the
		// field unset.
		if (jsonObj.has("ceping")) {
			if (jsonObj.getString("ceping").trim().length() > 0) {
				nDetailInfo.ceping = parseDetailCeping(jsonObj
						.getJSONObject("ceping"));
			}
		}

		// This block must stay after the subbrand_data block. It overwrites the secondhand field
		// of the CarInfo parsed there with the top-level value, and the null test stops it from
		// writing into a subbrand_data that was never set because the key was absent or blank.
		if (jsonObj.has("secondhand")
				&& jsonObj.getString("secondhand").trim().length() > 0
				&& nDetailInfo.subbrand_data != null) {
			nDetailInfo.subbrand_data.secondhand = jsonObj
					.getString("secondhand");
		}

		if (jsonObj.has("koubei_source")
				&& jsonObj.getString("koubei_source").trim().length() > 0) {
			// When non-blank, koubei_source must be an object; its scores are copied as text by
			// pareseDeatilKoubei.
			nDetailInfo.koubei_source = pareseDeatilKoubei(jsonObj
					.getJSONObject("koubei_source"));
		}
		if (jsonObj.has("impression")
				&& jsonObj.getString("impression").trim().length() > 0) {
			// When non-blank, impression must be an array; each element becomes one
			// DetailImpression, in order.
			nDetailInfo.impression = parseDetailImpressionList(jsonObj
					.getJSONArray("impression"));
		}

		// Sections that were absent or blank keep DetailInfo's defaults, so callers must check
		// each field before using it.
		return nDetailInfo;
	}

	// 获取car_list,返回 CarList
	public ArrayList<DetailCarList> parseDetailCarList(JSONArray jsonCarArray)
			throws JSONException {
		// One DetailCarList per array element, in array order; a non-object element throws and
		// drops the whole list.
		ArrayList<DetailCarList> mDetailCarList = new ArrayList<DetailCarList>();
		int len = jsonCarArray.length();
		for (int i = 0; i < len; ++i) {
			JSONObject jsonCarObj = jsonCarArray.getJSONObject(i);
			DetailCarList nCar = parseDetailCar(jsonCarObj);
			mDetailCarList.add(nCar);
		}
		return mDetailCarList;
	}

	// 获取一个car_list
	public DetailCarList parseDetailCar(JSONObject jsonCarObj)
			throws JSONException {
		// All values are optional text; prices stay strings, and subbrand_id and subbrand_name are
		// set only when sent, so a car entry can lack a link back to its series.
		DetailCarList mCarList = new DetailCarList();

		if (jsonCarObj.has("car_id"))
			mCarList.car_id = jsonCarObj.getString("car_id");
		if (jsonCarObj.has("cname"))
			mCarList.cname = jsonCarObj.getString("cname");
		if (jsonCarObj.has("merchant_price_indoor"))
			mCarList.merchant_price_indoor = jsonCarObj
					.getString("merchant_price_indoor");
		if (jsonCarObj.has("merchant_price_outdoor"))
			mCarList.merchant_price_outdoor = jsonCarObj
					.getString("merchant_price_outdoor");
		if (jsonCarObj.has("ave_price"))
			mCarList.ave_price = jsonCarObj.getString("ave_price");
		if (jsonCarObj.has("photo_url"))
			mCarList.photo_url = jsonCarObj.getString("photo_url");
		if (jsonCarObj.has("subbrand_id"))
			mCarList.subbrand_id = jsonCarObj.getString("subbrand_id");
		if (jsonCarObj.has("subbrand_name"))
			mCarList.subbrand_name = jsonCarObj.getString("subbrand_name");
		return mCarList;
	}

	// 获得DetailNews 第一级
	public DetailNewsInfo parseDetailNewsInfo(JSONObject newsObj)
			throws JSONException {
		// Each of the four news categories is optional and may arrive as the text false or as an
		// empty string instead of an array; both are skipped. Android's getString renders a JSON
		// boolean false as the text false, so the boolean and the string behave the same. For
		// example {"use":false,"information":[...]} fills only information.
		DetailNewsInfo nNewsInfo = new DetailNewsInfo();
		if (newsObj.has("drivetest")
				&& !newsObj.getString("drivetest").equals("false")
				&& newsObj.getString("drivetest").trim().length() > 0) {
			nNewsInfo.drivetest = parseNewsList(newsObj
					.getJSONArray("drivetest"));
		}

		// The false test runs on the untrimmed text and is case-sensitive, so a value like " false
		// " passes both checks and then makes getJSONArray throw.
		if (newsObj.has("use") && !newsObj.getString("use").equals("false")
				&& newsObj.getString("use").trim().length() > 0) {
			nNewsInfo.use = parseNewsList(newsObj.getJSONArray("use"));
		}

		if (newsObj.has("productnews")
				&& !newsObj.getString("productnews").equals("false")
				&& newsObj.getString("productnews").trim().length() > 0) {
			nNewsInfo.productnews = parseNewsList(newsObj
					.getJSONArray("productnews"));
		}

		if (newsObj.has("information")
				&& !newsObj.getString("information").equals("false")
				&& newsObj.getString("information").trim().length() > 0) {
			nNewsInfo.information = parseNewsList(newsObj
					.getJSONArray("information"));
		}

		return nNewsInfo;
	}

	// parse information 之类,得到新闻列表
	public ArrayList<News> parseNewsList(JSONArray nArray) throws JSONException {
		// Shared by all four news categories; the result holds one News per array element, in
		// array order.
		ArrayList<News> nNewsList = new ArrayList<News>();
		int len = nArray.length();
		for (int i = 0; i < len; ++i) {
			JSONObject newsJsonObj = nArray.getJSONObject(i);
			News nNews = parseNews(newsJsonObj);
			nNewsList.add(nNews);
		}
		return nNewsList;
	}

	// 获得单条新闻list
	public News parseNews(JSONObject newsJsonObj) throws JSONException {
		// Only five keys are read, and pub_date is kept as sent text with no date parsing, so
		// sorting or formatting by date is left to the caller.
		News nNews = new News();
		if (newsJsonObj.has("newsid"))
			nNews.newsid = newsJsonObj.getString("newsid");
		if (newsJsonObj.has("title"))
			nNews.title = newsJsonObj.getString("title");
		if (newsJsonObj.has("url"))
			nNews.url = newsJsonObj.getString("url");
		if (newsJsonObj.has("pub_date"))
			nNews.pub_date = newsJsonObj.getString("pub_date");
		if (newsJsonObj.has("city"))
			nNews.city = newsJsonObj.getString("city");
		return nNews;
	}

	public DetailKoubei pareseDeatilKoubei(JSONObject koubei_source)
			throws JSONException {
		// All scores, the vote total and the trend are copied as text, so no range or format check
		// happens here; a numeric score such as 4.5 is stored as "4.5".
		DetailKoubei nKoubei = new DetailKoubei();
		if (koubei_source.has("subid"))
			nKoubei.subid = koubei_source.getString("subid");
		if (koubei_source.has("outward_score"))
			nKoubei.outward_score = koubei_source.getString("outward_score");
		if (koubei_source.has("inner_score"))
			nKoubei.inner_score = koubei_source.getString("inner_score");
		if (koubei_source.has("property_score"))
			nKoubei.property_score = koubei_source.getString("property_score");
		if (koubei_source.has("sale_score"))
			nKoubei.sale_score = koubei_source.getString("sale_score");
		if (koubei_source.has("quality_score"))
			nKoubei.quality_score = koubei_source.getString("quality_score");
		if (koubei_source.has("total_score"))
			nKoubei.total_score = koubei_source.getString("total_score");
		if (koubei_source.has("total_votes"))
			nKoubei.total_votes = koubei_source.getString("total_votes");
		if (koubei_source.has("trend"))
			nKoubei.trend = koubei_source.getString("trend");
		return nKoubei;
	}

	public ArrayList<DetailImpression> parseDetailImpressionList(
			JSONArray jsonString) throws JSONException {
		// One DetailImpression per array element, in order; a non-object element throws and the
		// list is lost.
		ArrayList<DetailImpression> nList = new ArrayList<DetailImpression>();
		int len = jsonString.length();
		for (int i = 0; i < len; ++i) {
			JSONObject jsonObj = jsonString.getJSONObject(i);
			DetailImpression nImpression = parseDetailImpression(jsonObj);
			nList.add(nImpression);
		}
		return nList;
	}

	public DetailImpression parseDetailImpression(JSONObject jsonString)
			throws JSONException {
		// votes and percent stay text; nothing here checks that the percentages add up to any
		// total.
		DetailImpression nImpression = new DetailImpression();

		if (jsonString.has("id"))
			nImpression.id = jsonString.getString("id");
		if (jsonString.has("keyword"))
			nImpression.keyword = jsonString.getString("keyword");
		if (jsonString.has("votes"))
			nImpression.votes = jsonString.getString("votes");
		if (jsonString.has("percent"))
			nImpression.percent = jsonString.getString("percent");
		return nImpression;
	}

	public ArrayList<Message> parseCmsglist(String json) throws JSONException {
		// Passes the raw response text to the app's Log.e helper before parsing, so the text is
		// logged even when parsing then fails.
		Log.e(json);
		// The response must be an object holding a cmsglist array; otherwise JSONException is
		// thrown and no list is returned.
		JSONArray cmsglistarray = (new JSONObject(json))
				.getJSONArray("cmsglist");
		int size = cmsglistarray.length();
		ArrayList<Message> mMessages = new ArrayList<Message>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				JSONObject sJSONObject = cmsglistarray.getJSONObject(i);
				Message nMessage = new Message();
				// Unlike the other parsers, these reads have no has() guard: all ten keys are
				// required in every entry, and one missing key throws JSONException and discards
				// the messages already collected.
				nMessage.mid = sJSONObject.getString("mid");
				nMessage.rid = sJSONObject.getString("rid");
				nMessage.vote = sJSONObject.getString("vote");
				nMessage.ip = sJSONObject.getString("ip");
				nMessage.area = sJSONObject.getString("area");
				nMessage.uid = sJSONObject.getString("uid");
				nMessage.nick = sJSONObject.getString("nick");
				nMessage.time = sJSONObject.getString("time");
				nMessage.content = sJSONObject.getString("content");
				nMessage.config = sJSONObject.getString("config");
				mMessages.add(nMessage);
			}
		}
		// Logs the number of parsed messages; with an empty cmsglist this logs 0 and returns an
		// empty list, not null.
		Log.e(mMessages.size()+"");
		return mMessages;
	}

	public String parseCmsglistCount(String json) throws JSONException {
		// Uses get rather than getString, so the value is not turned into text and the cast works
		// only when actual_num is sent as a JSON string. A numeric 12 would raise
		// ClassCastException, which is not a JSONException, and a missing key throws
		// JSONException.
		JSONObject jsonObj = (new JSONObject(json));
		return (String) jsonObj.get("actual_num");
	}

	// parse Detail Ceping
	public DetailCeping parseDetailCeping(JSONObject jsonObj)
			throws JSONException {
		// Copies the review fields as text; the same object shape is reached through the ceping
		// section of parseDetailInfo.
		DetailCeping nDetailCeping = new DetailCeping();
		if (jsonObj.has("liangdian"))
			nDetailCeping.liangdian = jsonObj.getString("liangdian");
		if (jsonObj.has("buzu"))
			nDetailCeping.buzu = jsonObj.getString("buzu");
		if (jsonObj.has("fenshu"))
			nDetailCeping.fenshu = jsonObj.getString("fenshu");
		if (jsonObj.has("pingyu"))
			nDetailCeping.pingyu = jsonObj.getString("pingyu");

		// lianjie and zhaopian are stored as given, with no check that they hold links; the
		// measurement keys such as jiasu and shache are separate from the same names in the config
		// parser.
		if (jsonObj.has("lianjie"))
			nDetailCeping.lianjie = jsonObj.getString("lianjie");
		if (jsonObj.has("jiasu"))
			nDetailCeping.jiasu = jsonObj.getString("jiasu");
		if (jsonObj.has("shache"))
			nDetailCeping.shache = jsonObj.getString("shache");
		if (jsonObj.has("youhao"))
			nDetailCeping.youhao = jsonObj.getString("youhao");
		if (jsonObj.has("didian"))
			nDetailCeping.didian = jsonObj.getString("didian");
		if (jsonObj.has("lukuang"))
			nDetailCeping.lukuang = jsonObj.getString("lukuang");
		if (jsonObj.has("xingming"))
			nDetailCeping.xingming = jsonObj.getString("xingming");
		if (jsonObj.has("zhaopian"))
			nDetailCeping.zhaopian = jsonObj.getString("zhaopian");
		if (jsonObj.has("ceshishijian"))
			nDetailCeping.ceshishijian = jsonObj.getString("ceshishijian");
		return nDetailCeping;
	}

	public SubbrandData parseSubbrandData(String jsonString)
			throws JSONException {

		// Reads the same subbrand_data object as parseDetailInfo but into SubbrandData. Here the
		// key is required, so a response without it, or with an empty string in its place, throws
		// JSONException instead of being skipped.
		JSONObject jsonObj = new JSONObject(jsonString);

		SubbrandData carInfo = new SubbrandData();

		JSONObject jsonCarInfo = jsonObj.getJSONObject("subbrand_data");

		if (jsonCarInfo != null) {
			// Reads a subset of the keys parseCarInfo reads, plus bbs; clicks and secondhand are
			// not read here, so those values are not available from this method.
			if (jsonCarInfo.has("subid"))
				carInfo.subid = jsonCarInfo.getString("subid");
			if (jsonCarInfo.has("gid"))
				carInfo.gid = jsonCarInfo.getString("gid");
			if (jsonCarInfo.has("bid"))
				carInfo.bid = jsonCarInfo.getString("bid");
			if (jsonCarInfo.has("cname"))
				carInfo.cname = jsonCarInfo.getString("cname");
			if (jsonCarInfo.has("stylelist"))
				carInfo.stylelist = jsonCarInfo.getString("stylelist");

			if (jsonCarInfo.has("focus_img_lists"))
				carInfo.focus_img_lists = jsonCarInfo
						.getString("focus_img_lists");
			if (jsonCarInfo.has("hit_standard"))
				carInfo.hit_standard = jsonCarInfo.getString("hit_standard");
			if (jsonCarInfo.has("bbs"))
				carInfo.bbs = jsonCarInfo.getString("bbs");
			if (jsonCarInfo.has("outprice"))
				carInfo.outprice = jsonCarInfo.getString("outprice");
			if (jsonCarInfo.has("price_area"))
				carInfo.price_area = jsonCarInfo.getString("price_area");
			if (jsonCarInfo.has("pub_price_area"))
				carInfo.pub_price_area = jsonCarInfo.getString("pub_price_area");
			if (jsonCarInfo.has("effluent_standard"))
				carInfo.effluent_standard = jsonCarInfo
						.getString("effluent_standard");
			if (jsonCarInfo.has("market_report"))
				carInfo.market_report = jsonCarInfo.getString("market_report");
			if (jsonCarInfo.has("auto_type"))
				carInfo.auto_type = jsonCarInfo.getString("auto_type");
			if (jsonCarInfo.has("act_price"))
				carInfo.act_price = jsonCarInfo.getString("act_price");
			if (jsonCarInfo.has("environment_policy"))
				carInfo.environment_policy = jsonCarInfo
						.getString("environment_policy");
			if (jsonCarInfo.has("initial_miles"))
				carInfo.initial_miles = jsonCarInfo.getString("initial_miles");
			if (jsonCarInfo.has("spell"))
				carInfo.spell = jsonCarInfo.getString("spell");
			if (jsonCarInfo.has("weibo_id"))
				carInfo.weibo_id = jsonCarInfo.getString("weibo_id");
			if (jsonCarInfo.has("shipin_id"))
				carInfo.shipin_id = jsonCarInfo.getString("shipin_id");
			if (jsonCarInfo.has("shipin_url"))
				carInfo.shipin_url = jsonCarInfo.getString("shipin_url");
			if (jsonCarInfo.has("dianping"))
				carInfo.dianping = jsonCarInfo.getString("dianping");
		}
		return carInfo;
	}

	public BrandData parseBrandData(String jsonString) throws JSONException {

		// brand_data is required and must be an object or getJSONObject throws; inside it every
		// key is optional.
		JSONObject jsonObj = new JSONObject(jsonString);

		BrandData carInfo = new BrandData();

		JSONObject jsonCarInfo = jsonObj.getJSONObject("brand_data");

		if (jsonCarInfo != null) {
			if (jsonCarInfo.has("gid"))
				carInfo.gid = jsonCarInfo.getString("gid");
			if (jsonCarInfo.has("bid"))
				carInfo.bid = jsonCarInfo.getString("bid");
			if (jsonCarInfo.has("cname"))
				carInfo.cname = jsonCarInfo.getString("cname");
			if (jsonCarInfo.has("intro"))
				carInfo.intro = jsonCarInfo.getString("intro");
			if (jsonCarInfo.has("logourl"))
				carInfo.logourl = jsonCarInfo.getString("logourl");
			if (jsonCarInfo.has("logopic"))
				carInfo.logopic = jsonCarInfo.getString("logopic");

			// story and intro are copied whole as text, with no trimming or length limit.
			if (jsonCarInfo.has("story"))
				carInfo.story = jsonCarInfo.getString("story");
			if (jsonCarInfo.has("url"))
				carInfo.url = jsonCarInfo.getString("url");
		}
		return carInfo;
	}

	public CarInfoPicNum parseCarInfoPicNum(String jsonString)
			throws JSONException {

		// result and data are both optional at the top level; without data, list and the total
		// fields keep CarInfoPicNum's defaults.
		JSONObject jsonObj = new JSONObject(jsonString);

		CarInfoPicNum carPicNum = new CarInfoPicNum();

		if (jsonObj != null) {
			if (jsonObj.has("result"))
				carPicNum.result = jsonObj.getString("result");
			if (jsonObj.has("data")) {

				JSONObject datajson = jsonObj.getJSONObject("data");
				// A new list is created only when data is present, replacing whatever default the
				// entity had.
				carPicNum.list = new ArrayList<HashMap<String, String>>();
				// Only the keys "0" through "11" are probed: keys from "12" up are ignored and
				// missing keys are skipped. The list therefore holds one entry per present key in
				// ascending key order, and a list index need not equal the key; data with keys "0"
				// and "3" gives a list of size 2 whose second map came from "3".
				for (int i = 0; i < 12; i++) {
					if (datajson.has(String.valueOf(i))) {
						HashMap<String, String> mapType = new HashMap<String, String>();
						JSONObject mdatajson = datajson.getJSONObject(String
								.valueOf(i));
						// Each present slot becomes a one-entry map from type to count, and a
						// missing type or count falls back to "-1", so {"count":"8"} yields the
						// map {"-1"="8"}. Two slots with the same type stay separate because each
						// gets its own map.
						String type = "-1", count = "-1";
						if (mdatajson.has("type"))
							type = mdatajson.getString("type");
						if (mdatajson.has("count"))
							count = mdatajson.getString("count");

						mapType.put(type, count);
						carPicNum.list.add(mapType);
					}
				}
				// total sits next to the numbered slots inside data and is read into its own two
				// fields; it is never added to list.
				if (datajson.has("total")) {
					JSONObject total = datajson.getJSONObject("total");
					if (total.has("type"))
						carPicNum.type_total = total.getString("type");
					if (total.has("count"))
						carPicNum.count_total = total.getString("count");
				}
			}
		}
		return carPicNum;
	}

	public DetailPictureInfo parseDetailPictureInfo(String jsonString)
			throws JSONException {

		// result and data are optional; when data is present it must be an array of picture
		// objects, or getJSONArray throws.
		JSONObject jsonObj = new JSONObject(jsonString);

		DetailPictureInfo detailPicture = new DetailPictureInfo();

		if (jsonObj != null) {
			if (jsonObj.has("result"))
				detailPicture.result = jsonObj.getString("result");
			if (jsonObj.has("data")) {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				detailPicture.data = parseDetailPictureArray(jsonArray);
			}
		}
		return detailPicture;
	}

	public ArrayList<DetailPicture> parseDetailPictureArray(JSONArray mArray)
			throws JSONException {
		// One DetailPicture per element in array order; an empty array gives an empty list.
		ArrayList<DetailPicture> mDetailPictures = new ArrayList<DetailPicture>();

		int len = mArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject mJsonObject = mArray.getJSONObject(i);
			DetailPicture nDetailPicture = parseDetailPicture(mJsonObject);
			mDetailPictures.add(nDetailPicture);
		}
		return mDetailPictures;
	}

	public DetailPicture parseDetailPicture(JSONObject mJsonObject)
			throws JSONException {
		// Keeps the small, full-size and img_nowater image links side by side as text; which one
		// to show is left to the caller.
		DetailPicture mDetailPicture = new DetailPicture();

		if (mJsonObject.has("photoid"))
			mDetailPicture.photoid = mJsonObject.getString("photoid");
		if (mJsonObject.has("img_small"))
			mDetailPicture.img_small = mJsonObject.getString("img_small");
		if (mJsonObject.has("img"))
			mDetailPicture.img = mJsonObject.getString("img");
		if (mJsonObject.has("title"))
			mDetailPicture.title = mJsonObject.getString("title");
		if (mJsonObject.has("script"))
			mDetailPicture.script = mJsonObject.getString("script");
		if (mJsonObject.has("type3"))
			mDetailPicture.type3 = mJsonObject.getString("type3");
		if (mJsonObject.has("img_nowater"))
			mDetailPicture.img_nowater = mJsonObject.getString("img_nowater");

		return mDetailPicture;
	}

	public VinResult parseVinResult(String jsonString) throws JSONException {

		// The status fields come first; the vehicle records sit two levels down under datas.data.
		// If datas exists it must be an object, and if its data key exists that must be an array.
		VinResult nVinResult = new VinResult();
		JSONObject jsonObj = new JSONObject(jsonString);

		if (jsonObj.has("res"))
			nVinResult.res = jsonObj.getString("res");
		if (jsonObj.has("num"))
			nVinResult.num = jsonObj.getString("num");
		if (jsonObj.has("msg"))
			nVinResult.msg = jsonObj.getString("msg");
		if (jsonObj.has("type"))
			nVinResult.type = jsonObj.getString("type");

		// For {"res":"1","datas":{"from":"x","data":[{},{}]}} this sets res and datas_from and
		// builds a two-element datas_data, while num, msg and type keep their defaults.
		if (jsonObj.has("datas")) {
			JSONObject datasObj = jsonObj.getJSONObject("datas");
			if (datasObj.has("from"))
				nVinResult.datas_from = datasObj.getString("from");
			if (datasObj.has("data")) {
				JSONArray dataArray = datasObj.getJSONArray("data");
				nVinResult.datas_data = parseVinDataList(dataArray);
			}
		}

		return nVinResult;
	}

	public ArrayList<VinData> parseVinDataList(JSONArray mArray)
			throws JSONException {
		// One VinData per array element, in order; an empty data array gives an empty list.
		ArrayList<VinData> mDatas = new ArrayList<VinData>();

		int len = mArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject mJsonObject = mArray.getJSONObject(i);
			VinData nVinData = parseVinData(mJsonObject);
			mDatas.add(nVinData);
		}

		return mDatas;
	}

	public VinData parseVinData(JSONObject mJsonObject) throws JSONException {
		// Flattens one vehicle record. Upper-case keys such as CXZL and mixed-case keys such as
		// BeginDate are matched exactly as written, because has() is case-sensitive.
		VinData mVinData = new VinData();

		if (mJsonObject.has("carid"))
			mVinData.carid = mJsonObject.getString("carid");
		if (mJsonObject.has("subid"))
			mVinData.subid = mJsonObject.getString("subid");

		if (mJsonObject.has("carname"))
			mVinData.carname = mJsonObject.getString("carname");
		if (mJsonObject.has("subname"))
			mVinData.subname = mJsonObject.getString("subname");
		if (mJsonObject.has("pic_lists"))
			mVinData.pic_lists = mJsonObject.getString("pic_lists");
		if (mJsonObject.has("price"))
			mVinData.price = mJsonObject.getString("price");

		if (mJsonObject.has("sinauid"))
			mVinData.sinauid = mJsonObject.getString("sinauid");
		if (mJsonObject.has("sinauname"))
			mVinData.sinauname = mJsonObject.getString("sinauname");
		if (mJsonObject.has("BeginDate"))
			mVinData.BeginDate = mJsonObject.getString("BeginDate");
		if (mJsonObject.has("BuyPrice"))
			mVinData.BuyPrice = mJsonObject.getString("BuyPrice");
		if (mJsonObject.has("CXZL"))
			mVinData.CXZL = mJsonObject.getString("CXZL");
		if (mJsonObject.has("GuidedPrice"))
			mVinData.GuidedPrice = mJsonObject.getString("GuidedPrice");

		if (mJsonObject.has("IautosName"))
			mVinData.IautosName = mJsonObject.getString("IautosName");
		if (mJsonObject.has("JSSJ"))
			mVinData.JSSJ = mJsonObject.getString("JSSJ");
		if (mJsonObject.has("ModelId"))
			mVinData.ModelId = mJsonObject.getString("ModelId");
		if (mJsonObject.has("ModelName"))
			mVinData.ModelName = mJsonObject.getString("ModelName");
		if (mJsonObject.has("NewPrice"))
			mVinData.NewPrice = mJsonObject.getString("NewPrice");
		if (mJsonObject.has("PicInfo"))
			mVinData.PicInfo = mJsonObject.getString("PicInfo");
		if (mJsonObject.has("QDFS"))
			mVinData.QDFS = mJsonObject.getString("QDFS");

		// SConfig is the only nested value in a record; it must be an array of objects, and each
		// object becomes a VinSConfig.
		if (mJsonObject.has("SConfig")) {
			JSONArray sconfigArray = mJsonObject.getJSONArray("SConfig");
			mVinData.SConfig = parseVinSconfigList(sconfigArray);
		}

		if (mJsonObject.has("SellPrice"))
			mVinData.SellPrice = mJsonObject.getString("SellPrice");
		if (mJsonObject.has("SinaCode"))
			mVinData.SinaCode = mJsonObject.getString("SinaCode");
		if (mJsonObject.has("SinaID"))
			mVinData.SinaID = mJsonObject.getString("SinaID");
		if (mJsonObject.has("Status"))
			mVinData.Status = mJsonObject.getString("Status");
		if (mJsonObject.has("Trim"))
			mVinData.Trim = mJsonObject.getString("Trim");
		if (mJsonObject.has("TrimId"))
			mVinData.TrimId = mJsonObject.getString("TrimId");

		if (mJsonObject.has("ZDJL"))
			mVinData.ZDJL = mJsonObject.getString("ZDJL");
		if (mJsonObject.has("ZGCS"))
			mVinData.ZGCS = mJsonObject.getString("ZGCS");

		// These lower-case keys match names read in parseDetailConfig, but here they fill VinData
		// directly and no CarConfigInfo is built.
		if (mJsonObject.has("away_degree"))
			mVinData.away_degree = mJsonObject.getString("away_degree");
		if (mJsonObject.has("back_volume"))
			mVinData.back_volume = mJsonObject.getString("back_volume");
		if (mJsonObject.has("baoyang"))
			mVinData.baoyang = mJsonObject.getString("baoyang");
		if (mJsonObject.has("beitai_cailiao"))
			mVinData.beitai_cailiao = mJsonObject.getString("beitai_cailiao");
		if (mJsonObject.has("beitai_guige"))
			mVinData.beitai_guige = mJsonObject.getString("beitai_guige");
		if (mJsonObject.has("chang"))
			mVinData.chang = mJsonObject.getString("chang");
		if (mJsonObject.has("compression_ratio"))
			mVinData.compression_ratio = mJsonObject
					.getString("compression_ratio");
		if (mJsonObject.has("derailleur_type"))
			mVinData.derailleur_type = mJsonObject
					.getString("derailleur_type");
		if (mJsonObject.has("door_num"))
			mVinData.door_num = mJsonObject.getString("door_num");
		if (mJsonObject.has("effluent_standard"))
			mVinData.effluent_standard = mJsonObject
					.getString("effluent_standard");
		if (mJsonObject.has("engine_location"))
			mVinData.engine_location = mJsonObject
					.getString("engine_location");
		if (mJsonObject.has("fadongji"))
			mVinData.fadongji = mJsonObject.getString("fadongji");
		if (mJsonObject.has("fuel_type"))
			mVinData.fuel_type = mJsonObject.getString("fuel_type");
		if (mJsonObject.has("gangti"))
			mVinData.gangti = mJsonObject.getString("gangti");
		if (mJsonObject.has("gao"))
			mVinData.gao = mJsonObject.getString("gao");
		if (mJsonObject.has("gongyou"))
			mVinData.gongyou = mJsonObject.getString("gongyou");
		if (mJsonObject.has("ground_distance"))
			mVinData.ground_distance = mJsonObject
					.getString("ground_distance");
		if (mJsonObject.has("houlunju"))
			mVinData.houlunju = mJsonObject.getString("houlunju");
		if (mJsonObject.has("jiegou"))
			mVinData.jiegou = mJsonObject.getString("jiegou");
		if (mJsonObject.has("kuan"))
			mVinData.kuan = mJsonObject.getString("kuan");
		if (mJsonObject.has("luntai_hou"))
			mVinData.luntai_hou = mJsonObject.getString("luntai_hou");
		if (mJsonObject.has("luntai_qian"))
			mVinData.luntai_qian = mJsonObject.getString("luntai_qian");
		if (mJsonObject.has("market_date"))
			mVinData.market_date = mJsonObject.getString("market_date");
		if (mJsonObject.has("max_climbing"))
			mVinData.max_climbing = mJsonObject.getString("max_climbing");
		if (mJsonObject.has("max_power"))
			mVinData.max_power = mJsonObject.getString("max_power");
		if (mJsonObject.has("max_torque"))
			mVinData.max_torque = mJsonObject.getString("max_torque");
		if (mJsonObject.has("min_turning_diameter"))
			mVinData.min_turning_diameter = mJsonObject
					.getString("min_turning_diameter");
		if (mJsonObject.has("near_degree"))
			mVinData.near_degree = mJsonObject.getString("near_degree");
		if (mJsonObject.has("oil_use_composite"))
			mVinData.oil_use_composite = mJsonObject
					.getString("oil_use_composite");
		if (mJsonObject.has("oilbox_volume"))
			mVinData.oilbox_volume = mJsonObject.getString("oilbox_volume");
		if (mJsonObject.has("outgas"))
			mVinData.outgas = mJsonObject.getString("outgas");
		if (mJsonObject.has("overall_quality"))
			mVinData.overall_quality = mJsonObject
					.getString("overall_quality");
		if (mJsonObject.has("qianlunju"))
			mVinData.qianlunju = mJsonObject.getString("qianlunju");

		if (mJsonObject.has("qigang"))
			mVinData.qigang = mJsonObject.getString("qigang");
		if (mJsonObject.has("qimen"))
			mVinData.qimen = mJsonObject.getString("qimen");
		if (mJsonObject.has("ranyou"))
			mVinData.ranyou = mJsonObject.getString("ranyou");
		if (mJsonObject.has("redirector_type"))
			mVinData.redirector_type = mJsonObject
					.getString("redirector_type");
		if (mJsonObject.has("seat_num"))
			mVinData.seat_num = mJsonObject.getString("seat_num");
		if (mJsonObject.has("wheelbase"))
			mVinData.wheelbase = mJsonObject.getString("wheelbase");
		if (mJsonObject.has("wind_resistance_coefficient"))
			mVinData.wind_resistance_coefficient = mJsonObject
					.getString("wind_resistance_coefficient");

		if (mJsonObject.has("xuangua_hou"))
			mVinData.xuangua_hou = mJsonObject.getString("xuangua_hou");
		if (mJsonObject.has("xuangua_qian"))
			mVinData.xuangua_qian = mJsonObject.getString("xuangua_qian");
		if (mJsonObject.has("zhidong_hou"))
			mVinData.zhidong_hou = mJsonObject.getString("zhidong_hou");
		if (mJsonObject.has("zhidong_qian"))
			mVinData.zhidong_qian = mJsonObject.getString("zhidong_qian");

		return mVinData;
	}

	public ArrayList<VinSConfig> parseVinSconfigList(JSONArray mSConfigArray)
			throws JSONException {
		// One VinSConfig per element, in order; an empty SConfig array gives an empty list.
		ArrayList<VinSConfig> mVinSConfigs = new ArrayList<VinSConfig>();
		int len = mSConfigArray.length();
		for (int i = 0; i < len; ++i) {
			JSONObject mJsonObject = mSConfigArray.getJSONObject(i);
			VinSConfig mSConfig = parseVinSconfig(mJsonObject);
			mVinSConfigs.add(mSConfig);
		}
		return mVinSConfigs;
	}

	public VinSConfig parseVinSconfig(JSONObject mJsonObject)
			throws JSONException {
		// Reads only Name and Class; Class can be a field name because Java reserves the
		// lower-case class but not Class.
		VinSConfig mVinSConfig = new VinSConfig();
		if (mJsonObject.has("Name"))
			mVinSConfig.Name = mJsonObject.getString("Name");
		if (mJsonObject.has("Class"))
			mVinSConfig.Class = mJsonObject.getString("Class");
		return mVinSConfig;
	}

	public String parseRepay(String jsonString) throws JSONException {
		// Returns the result text, or null when the key is absent; a body that is not a JSON
		// object throws JSONException instead of returning null.
		JSONObject jsonObj = new JSONObject(jsonString);
		String result = null;
		if (jsonObj.has("result"))
			result = jsonObj.getString("result");
		return result;
	}

	public SinaUserInfo parseSinaUserInfo(String jsonString)
			throws JSONException {
		// id is read with getString, so a numeric id is returned as text on Android; screen_name
		// and name are separate optional fields.
		SinaUserInfo nUserInfo = new SinaUserInfo();
		JSONObject jsonObj = new JSONObject(jsonString);
		if (jsonObj.has("id"))
			nUserInfo.id = jsonObj.getString("id");
		if (jsonObj.has("screen_name"))
			nUserInfo.screen_name = jsonObj.getString("screen_name");
		if (jsonObj.has("name"))
			nUserInfo.name = jsonObj.getString("name");
		return nUserInfo;
	}

	public UpDataBean parseUpDateResult(String jsonString)
			throws JSONException {
		// update, url and txt are copied as text; nothing here compares versions, so the caller
		// decides what the update value means.
		UpDataBean nUpDateResult = new UpDataBean();
		JSONObject jsonObj = new JSONObject(jsonString);
		if (jsonObj.has("update"))
			nUpDateResult.update = jsonObj.getString("update");
		if (jsonObj.has("url"))
			nUpDateResult.url = jsonObj.getString("url");
		if (jsonObj.has("txt"))
			nUpDateResult.txt = jsonObj.getString("txt");
		return nUpDateResult;
	}
}
