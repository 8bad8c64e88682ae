/*
 * Builds and sends every HTTP call the app makes to the car data, photo, comment and update
 * services, and returns the raw reply text. Each request method clears the shared strParams list
 * and fills it with that call's form fields. It then hands the list to BaseRequest, using the send
 * method that matches the endpoint: a GB2312 post, a plain post, a GBK get, a UTF-8 get or a
 * multipart post. Many methods then add the reply length to a WiFi or mobile traffic counter in
 * SettingSharePreference, picking the counter with the connectivity checks. The parameter lists
 * are fields reused by every call, so requests on one instance must run one at a time.
 */
package com.sina.vin.network;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sina.vin.utils.Log;
import com.sina.vin.utils.SettingSharePreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SinaVinRequest {
    /**
     * A script name is appended to this prefix for the data API calls. The other services use full
     * URLs written in place.
     */
    private static final String BASE_URL = "http://data.vehicles.example/car/api/";

    private static final String UPDATA_URL = "http://photo.vehicles.example/interface/iphone/iphoto/ad_update.php";

    private BaseRequest baseRequest;

    /**
     * Reused by every request and cleared at the start of each one, so fields from an earlier call
     * never carry over. Access to it is not synchronized.
     */
    private List<NameValuePair> strParams;

    /**
     * Holds the form-name and picture-entry pairs for the multipart upload; only getUploadVinInfo
     * fills it.
     */
    private List<NameValuePair> fileParams;

    private Context context;

    /**
     * Each instance creates its own BaseRequest, so a cookie set here applies only to requests
     * made through this instance.
     */
    public SinaVinRequest(Context context) {
        this.context = context;
        this.strParams = new ArrayList<NameValuePair>();
        this.fileParams = new ArrayList<NameValuePair>();
        this.baseRequest = new BaseRequest();

        Log.e("context = " + context);
        Log.e("this.context = " + this.context);
    }

    public void addEncode() {
        strParams.add(new BasicNameValuePair("oe", "UTF-8"));
    }

    public void setCookie(String cookie) {
        baseRequest.setCookie(cookie);
    }

    /**
     * True when at least one location provider is enabled, because getProviders(true) lists only
     * enabled providers.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        List<String> accessibleProviders = locationManager.getProviders(true);
        return accessibleProviders != null && accessibleProviders.size() > 0;
    }

    /**
     * Counts either of two conditions as WiFi: an active connection of type WIFI, or a telephony
     * network type of UMTS, even when the active network is not WiFi.
     */
    public boolean isWifiEnabled() {
        ConnectivityManager mgrConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mgrTel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) || mgrTel
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }

    /**
     * False when there is no active network; otherwise whether that network reports itself
     * available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null) {
            return network.isAvailable();
        }
        return false;
    }

    /**
     * The only list request posted with the GB2312 form method, and the only one that sends no oe
     * field.
     */
    public String getHotSearchRequest(String pageSize) throws HttpException,
            IOException {
        String url = BASE_URL + "get_subbrand_info_by_type.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("tuijian", pageSize));

        String result = baseRequest.postFormDataGB2312(url, strParams);

        // Every occurrence of the text null becomes two quote characters, so {"price":null}
        // reaches the parser as {"price":""}. The check skips the replace for a null or empty
        // reply.
        if (result != null && !"".equals(result)) {
            result = result.replace("null", "\"\"");
        }

        // Add the response size to the WiFi or mobile traffic statistics
        if (isNetworkConnected()) {
            // Traffic is recorded only while a network is connected. WiFi, as isWifiEnabled
            // defines it, goes to the WiFi counter. Otherwise the mobile counter is updated only
            // if a location provider is enabled, and with neither condition nothing is recorded.
            // The amount is result.length(), a character count of the decoded text, so a
            // 1200-character reply adds 1200.
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getBrandListRequest(String sub_list) throws HttpException,
            IOException {
        String url = BASE_URL + "get_all_big_brands.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("sub_list", sub_list));
        strParams.add(new BasicNameValuePair("oe", "utf-8"));
        // Returns the reply directly and records no traffic.
        return baseRequest.postFormData(url, strParams);
    }

    /**
     * This method, getTypeListRequest and getSearchListRequest call the same script as the hot
     * search. They differ only in the field that selects results: p, t or keyword.
     */
    public String getPriceListRequest(String price) throws HttpException,
            IOException {
        String url = BASE_URL + "get_subbrand_info_by_type.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("p", price));
        strParams.add(new BasicNameValuePair("oe", "utf-8"));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getTypeListRequest(String type) throws HttpException,
            IOException {
        String url = BASE_URL + "get_subbrand_info_by_type.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("t", type));
        strParams.add(new BasicNameValuePair("oe", "utf-8"));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getSearchListRequest(String keyword) throws HttpException,
            IOException {
        String url = BASE_URL + "get_subbrand_info_by_type.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("oe", "utf-8"));
        strParams.add(new BasicNameValuePair("keyword", keyword));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getCommentRequest(String newsid) throws HttpException,
            IOException {
        String url = "http://mobile.portal.example/3g/pro/proc/comment/cmntListInterface.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("ch", "qc"));
        // The news id is sent with a fixed 33-2- prefix, so a newsid of 123 goes out as 33-2-123.
        // The write and count requests use the same prefix.
        strParams.add(new BasicNameValuePair("newsid", "33-2-" + newsid));
        // Requests only the first page, with up to 20 comments.
        strParams.add(new BasicNameValuePair("page", "1"));
        strParams.add(new BasicNameValuePair("psize", "20"));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getSendCommentRequest(String newsid, String content)
            throws HttpException, IOException {
        // Posts the comment text with the same prefixed newsid and ch value that the list request
        // uses.
        String url = "http://mobile.portal.example/3g/pro/proc/comment/cmntWriteInterface.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("content", content));
        strParams.add(new BasicNameValuePair("newsid", "33-2-" + newsid));
        strParams.add(new BasicNameValuePair("ch", "qc"));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getSendRepayRequest(String type, String text)
            throws HttpException, IOException {
         // The caller's type and text are posted as they are; SinaVinLib parses the reply with
         // parseRepay.
         String url = "http://photo.vehicles.example/interface/iphone/bug_rep.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("type", type));
        strParams.add(new BasicNameValuePair("text", text));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    /**
     * Calls the same list script as getCommentRequest but sends no page or psize and records no
     * traffic. The count is taken from the reply by the caller's parser.
     */
    public String getCommentCountRequest(String newsid) throws HttpException,
            IOException {
        String url = "http://mobile.portal.example/3g/pro/proc/comment/cmntListInterface.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("newsid", "33-2-" + newsid));
        strParams.add(new BasicNameValuePair("ch", "qc"));
        return baseRequest.postFormData(url, strParams);
    }

    /**
     * Posts a keyword for the subbrand with fixed opt and app values, and records the reply size
     * like the other calls.
     */
    public String getSendOpinionRequest(String subid, String keyword)
            throws HttpException, IOException {
        String url = "http://data.vehicles.example/car_comment/api/2009/subbrand_impression.php";
        strParams.clear();
        strParams.add(new BasicNameValuePair("subid", subid));
        strParams.add(new BasicNameValuePair("opt", "add_keyword"));
        strParams.add(new BasicNameValuePair("keyword", keyword));
        strParams.add(new BasicNameValuePair("app", "mobile"));
        String result = baseRequest.postFormData(url, strParams);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    /**
     * Sends all seven fields as a GET decoded as GBK, and records no traffic for this call.
     */
    public String getCarInfoDetail(String product, String ceping,
            String subbrand_id, String news, String secondhand,
            String impression, String koubei_source) throws HttpException, IOException {
        String url = BASE_URL + "get_subbrand_info.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("product", product));
        strParams.add(new BasicNameValuePair("ceping", ceping));
        strParams.add(new BasicNameValuePair("subbrand_id",
                subbrand_id));
        strParams.add(new BasicNameValuePair("news", news));
        strParams.add(new BasicNameValuePair("secondhand",
                secondhand));
        strParams.add(new BasicNameValuePair("impression", impression));
        strParams.add(new BasicNameValuePair("koubei_source", koubei_source));

        return baseRequest.getRequestGBK(strParams, url);
    }

    /**
     * Asks for the photo count in JSON format through the default GET method, with no traffic
     * accounting.
     */
    public String getCarInfoPicNum(String subid)
            throws HttpException, IOException {
        String url = "http://photo.vehicles.example/interface/general/get_photo_count_by_subid.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("subid", subid));
        strParams.add(new BasicNameValuePair("format", "json"));
        return baseRequest.getRequest(strParams, url);
    }

    /**
     * Shared by the config, subbrand and brand lookups in SinaVinLib. format is passed on
     * unchanged.
     */
    public String getDetailConfigRequest(String car_id, String subbrand_info,
            String brand_info, String format) throws HttpException, IOException {
        String url = BASE_URL + "get_car_info.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("car_id", car_id));
        strParams.add(new BasicNameValuePair("subbrand_info",
                subbrand_info));
        strParams.add(new BasicNameValuePair("brand_info", brand_info));
        strParams.add(new BasicNameValuePair("format", format));
        return baseRequest.getRequestGBK(strParams, url);
    }

    public String getDetailPictureInfo(String subid, String limit)
            throws HttpException, IOException {
        String url = "http://photo.vehicles.example/interface/general/get_photo_by_subid_type.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("limit", limit));
        strParams.add(new BasicNameValuePair("subid", subid));
        // Decoded as GBK like the other data GETs, but this one also records the reply size.
        String result = baseRequest.getRequestGBK(strParams, url);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getVinResult(String vin) throws HttpException, IOException {
        String url = BASE_URL + "checkVin.php";

        strParams.clear();
        strParams.add(new BasicNameValuePair("vin", vin));

        // The VIN check reply is decoded as UTF-8. The URL printed below is assembled only for
        // console output.
        String result = baseRequest.getRequestUTF8(strParams, url);

        System.out.println("url" + "   getVinResult     -------" + url
                + "?vin=" + vin);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    public String getCarList(String product, String subbrand_id)
            throws HttpException, IOException {
        String url = BASE_URL + "get_subbrand_info.php";

        strParams.clear();

        strParams.add(new BasicNameValuePair("product", product));
        strParams.add(new BasicNameValuePair("subbrand_id",
                subbrand_id));
        return baseRequest.getRequestGBK(strParams, url);
    }

    /**
     * Sends the record as one multipart post. Both lists are cleared first; strParams carries the
     * eight text fields and fileParams holds one entry per picture.
     */
    public String getUploadVinInfo(String carId, String carName,
            ArrayList<String> pic, String sinaUid, String sinaUname,
            String subid, String subname, String vin, String price) throws HttpException, IOException {
        Log.e("vinrequest=carId=" + carId + "  carName=" + carName
                + " sinaUid" + sinaUid + "  sinaUname" + sinaUname + "  subid="
                + subid + "  subname=" + subname + "  vin=" + vin + " price="
                + price);

        String url = BASE_URL + "vin/vin_upload.php";

        strParams.clear();
        fileParams.clear();

        strParams.add(new BasicNameValuePair("carid", carId));
        strParams.add(new BasicNameValuePair("carname", carName));
        strParams.add(new BasicNameValuePair("sinauid", sinaUid));
        strParams.add(new BasicNameValuePair("sinauname", sinaUname));
        strParams.add(new BasicNameValuePair("subid", subid));
        strParams.add(new BasicNameValuePair("subname", subname));
        strParams.add(new BasicNameValuePair("vin", vin));
        strParams.add(new BasicNameValuePair("price", price));

        // Picture files are sent as pic1, pic2, ...
        for (int i = 1; i <= pic.size(); i++) {
            // Field names start at 1 while list indices start at 0, hence get(i - 1): three
            // pictures give pic1 to pic3 from indices 0 to 2. An empty list adds no file fields.
            fileParams.add(new BasicNameValuePair("pic" + i, pic
                    .get(i - 1)));
        }
        String result = baseRequest.postRequest(strParams, fileParams, url);

        if (isNetworkConnected()) {
            if (isWifiEnabled()) {
                SettingSharePreference.updateWIFI(context, result.length());
            } else if (isGpsEnabled()) {
                SettingSharePreference.updateGPRS(context, result.length());
            }
        }

        return result;
    }

    /**
     * Uses the separate update URL with a fixed type of 13 plus the caller's ver, and records no
     * traffic.
     */
    public String getUpDateResult(String ver) throws HttpException, IOException {
        strParams.clear();
        strParams.add(new BasicNameValuePair("type", "13"));
        strParams.add(new BasicNameValuePair("ver", ver));
        return baseRequest.getRequestUTF8(strParams, UPDATA_URL);
    }

}
