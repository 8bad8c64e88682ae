/*
 * Gives the app one entry point for car data: most methods send a request through SinaVinRequest
 * and hand the returned JSON text to SinaVinParse, which turns it into entity objects. Collections
 * and VIN upload history are read and written only through DBUtil. The brand list is served from
 * the local database and fetched from the network only when that table is empty. A single instance
 * is shared through getInstance, so the request helper, its cookie and the stored Context are
 * common to every caller. Checked JSON, HTTP and IO exceptions from either layer pass straight to
 * the caller.
 */
package com.sina.vin.network;

import android.content.Context;
import android.net.Uri;

import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandData;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.CarConfigInfo;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.CarInfoPicNum;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.entity.DetailPictureInfo;
import com.sina.vin.entity.Message;
import com.sina.vin.entity.SinaUserInfo;
import com.sina.vin.entity.SubbrandData;
import com.sina.vin.entity.UpDataBean;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinResult;
import com.sina.vin.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class SinaVinLib
{
    /**
     * Every network call from this class goes through this one helper, which reuses its parameter
     * lists, so calls should not overlap on different threads.
     */
    private SinaVinRequest sinaVinRequest;
    private SinaVinParse sinaVinParse;
    private static SinaVinLib sinavinLib = null;

    /**
     * Static and set in the constructor, which runs only once, so it keeps the Context from the
     * first getInstance call.
     */
    private static Context mContext;

    private SinaVinLib(Context context)
    {
        sinaVinRequest = new SinaVinRequest(context);
        sinaVinParse = new SinaVinParse(context);
        mContext = context;
    }

    /**
     * Creates the instance lazily while holding the class lock. The context argument is used only
     * on the first call; later calls return the existing object whatever context they pass.
     */
    public static synchronized SinaVinLib getInstance(Context context)
    {
        if (sinavinLib == null)
        {
            sinavinLib = new SinaVinLib(context);
        }

        return sinavinLib;
    }

    /**
     * Passes the cookie to the shared request helper, so it is in place for requests made after
     * this by any caller of the instance.
     */
    public void setCookie(String cookie)
    {
        this.sinaVinRequest.setCookie(cookie);
    }

    /**
     * page is sent as the tuijian field, and null tokens in the reply are replaced before it
     * reaches the parser.
     */
    public ArrayList<CarInfo> getHotSearch(String page) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getHotSearchRequest(page);
        return sinaVinParse.parseCarinfoArray(json);
    }

    /**
     * Reads the database first: a non-empty brand table is returned with no network call. Only an
     * empty table triggers the download, and the parsed list is stored so that later calls are
     * served locally.
     */
    public ArrayList<BrandInfo> getBrandList(String sub_list) throws JSONException, HttpException, IOException
    {
        ArrayList<BrandInfo> list = DBUtil.getAllBrand(mContext);

        Log.e("BrandInfoDBSize=" + list.size());

        // Fall back to the network when the local brand cache is empty
        if (list == null || list.size() <= 0)
        {
            String json = sinaVinRequest.getBrandListRequest(sub_list);
            list = sinaVinParse.parseBandInfoList(json);

            DBUtil.addBrandInfoList(mContext, list);
        }

        // Logging only. Checking both sizes keeps the calls from indexing into an empty outer or
        // inner list.
        if (list.size() > 0 && list.get(0).brand_list.size() > 0) {
            Log.e("brand_list.size=" + list.get(0).brand_list.size());
            Log.e("subbrand_list.size=" + list.get(0).brand_list.get(0).subbrand_list.size());
        }

        return list;
    }

    /**
     * Makes no network call. It seeds the brand table from the bundled asset brand_json.txt and
     * returns "1" whenever the parser yields a list, even an empty one, and "0" only when it
     * yields null.
     */
    public String getNoticeInfo() throws JSONException, HttpException, IOException
    {
        String json = VirtualJsonData.getAssetsText("brand_json.txt", mContext);
        String result = "0";

        ArrayList<BrandInfo> list = sinaVinParse.parseBandInfoList(json);

        if (list != null)
        {
            DBUtil.addBrandInfoList(mContext, list);

            return "1";
        }

        return result;
    }

    public ArrayList<CarInfo> getPriceList(String price) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getPriceListRequest(price);
        return sinaVinParse.parseCarinfoArray(json);
    }

    public ArrayList<CarInfo> getTypeList(String type) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getTypeListRequest(type);
        return sinaVinParse.parseCarinfoArray(json);
    }

    public ArrayList<CarInfo> getSearchList(String keyword) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getSearchListRequest(keyword);
        return sinaVinParse.parseCarinfoArray(json);
    }

    /**
     * This method, getSubbrandData and getBrandData all send the same get_car_info request. They
     * differ only in the parser that reads the reply.
     */
    public CarConfigInfo getDetailCarConfigInfo(String car_id, String subbrand_info, String brand_info, String format)
            throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getDetailConfigRequest(car_id, subbrand_info, brand_info, format);
        return sinaVinParse.parseDetailConfig(json);
    }

    public ArrayList<Message> getCommentInfo(String newsid) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getCommentRequest(newsid);
        return sinaVinParse.parseCmsglist(json);
    }

    /**
     * Returns the raw reply without parsing, as getSendOpinion does.
     */
    public String getSendCommentInfo(String newsid, String content) throws JSONException, HttpException, IOException
    {
        return sinaVinRequest.getSendCommentRequest(newsid, content);
    }

    public String getSendOpinion(String subid, String keyword) throws JSONException, HttpException, IOException
    {
        return sinaVinRequest.getSendOpinionRequest(subid, keyword);
    }

    /**
     * Unlike the two send methods above, this one passes the reply through parseRepay before
     * returning it.
     */
    public String getSendRepay(String type, String text) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getSendRepayRequest(type, text);
        return sinaVinParse.parseRepay(json);
    }

    public String getCommentCount(String newsid) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getCommentCountRequest(newsid);
        return sinaVinParse.parseCmsglistCount(json);
    }

    public SubbrandData getSubbrandData(String car_id, String subbrand_info, String brand_info, String format)
            throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getDetailConfigRequest(car_id, subbrand_info, brand_info, format);
        return sinaVinParse.parseSubbrandData(json);
    }

    public BrandData getBrandData(String car_id, String subbrand_info, String brand_info, String format)
            throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getDetailConfigRequest(car_id, subbrand_info, brand_info, format);
        return sinaVinParse.parseBrandData(json);
    }

    /**
     * After parsing, the collection flag comes from the local database. If the subbrand's subid is
     * stored as collected, collection is set to 1; otherwise the parsed value stays. The parsed
     * result must have a non-null subbrand_data.
     */
    public DetailInfo getDetailInfo(String product, String ceping, String subbrand_id, String news, String secondhand,
            String impression, String koubei_source) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getCarInfoDetail(product, ceping, subbrand_id, news, secondhand, impression,
                koubei_source);

        System.out.println("json------getDetailInfo --------  " + json);
        DetailInfo detailInfo = sinaVinParse.parseDetailInfo(json);

        if (DBUtil.isCarInfoCollection(mContext, detailInfo.subbrand_data.subid))
        {
            detailInfo.subbrand_data.collection = 1;
        }

        return detailInfo;
    }

    public CarInfoPicNum getCarInfoPicNum(String subid) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getCarInfoPicNum(subid);
        System.out.println("json----" + " getCarInfoPicNum       " + json);
        return sinaVinParse.parseCarInfoPicNum(json);
    }

    public DetailPictureInfo getDetailPictureInfo(String subid, String limit) throws JSONException, HttpException,
            IOException
    {
        String json = sinaVinRequest.getDetailPictureInfo(subid, limit);
        return sinaVinParse.parseDetailPictureInfo(json);
    }

    public VinResult getVinResult(String vin) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getVinResult(vin);
        System.out.println("json-" + "getVinResult      -----" + json);
        return sinaVinParse.parseVinResult(json);
    }

    /**
     * Uses the same endpoint and parser as getDetailInfo but sends only product and subbrand_id,
     * and it never touches the collection flag.
     */
    public DetailInfo getCarList(String product, String subbrand_id) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getCarList(product, subbrand_id);
        return sinaVinParse.parseDetailInfo(json);
    }

    /**
     * Reads only the local database; no request is made.
     */
    public ArrayList<CarInfo> getCollectionList()
    {
        return DBUtil.getCarInfoList(mContext, "-1", "1");
    }

    public ArrayList<UpLoadVinHistory> getHistoryList()
    {
        return DBUtil.getHistoryCarInfoList(mContext, "-1", "1");
    }

    /**
     * Returns the Uri that DBUtil reports for the inserted row.
     */
    public Uri addCollection(CarInfo carInfo)
    {
        return DBUtil.addCarinfo(mContext, carInfo);
    }

    public Uri addUpLoadVinHistory(UpLoadVinHistory history)
    {
        return DBUtil.addHistory(mContext, history);
    }

    /**
     * Parses JSON supplied by the caller; nothing is fetched.
     */
    public SinaUserInfo getSinaUserInfo(String json) throws JSONException
    {
        return sinaVinParse.parseSinaUserInfo(json);
    }

    /**
     * Splits the history record into the upload request's text fields and picture list. The server
     * reply is returned unparsed.
     */
    public String getUploadVinInfo(UpLoadVinHistory history) throws HttpException, IOException
    {
        return sinaVinRequest.getUploadVinInfo(history.carid, history.carname, history.pics, history.sinauid,
                history.sinauname, history.subid, history.subname, history.vin, history.price);
    }

    /**
     * The reply to the version check is printed to the console and then parsed into an UpDataBean.
     */
    public UpDataBean getUpDateResult(String ver) throws JSONException, HttpException, IOException
    {
        String json = sinaVinRequest.getUpDateResult(ver);
        System.out.println("json-" + "getUpDateResult      -----" + json);
        return sinaVinParse.parseUpDateResult(json);
    }
}
