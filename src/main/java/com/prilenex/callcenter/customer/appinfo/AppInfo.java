/*
 * Keeps the app's persistent state in SharedPreferences through a single enum instance, split
 * across five files: settings, per-user shopping carts, user info, search history and location.
 * Every method takes a Context, opens the file it needs on each call and writes with commit. A
 * cart file is named from a prefix plus a user id, and the signed-out cart uses DEFAULT_ID. Inside
 * a cart file, a string set lists the vendor ids, and each vendor id is also a key holding that
 * vendor's name. updateShoppingCartSp merges the signed-out cart into a user's cart.
 */
package com.prilenex.callcenter.customer.appinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.prilenex.callcenter.customer.model.Bussiness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 应用程序状态信息
 *
 */
public enum AppInfo {
    /**
     * The only instance; callers reach every method through AppInfo.INSTANCE.
     */
    INSTANCE;

    public final String APP_DIR = "xunhutai";

    /** 默认商户在未登录的状态下加入购物车 */
    public final String DEFAULT_ID = "default";

    /** 搜索关键字 */
    private final String KEY_HOT = "hotKey";

    /** 搜索 */
    private final String KEY_SEARCH = "search";

    /**
     * Prefix of a cart file name; the user id is appended, so user id 42 gets the file
     * shopping_cart42.
     */
    private final String KEY_SHOPPING_CART = "shopping_cart";

    /** 商户id**/
    private final String KEY_VENDOR_ID = "vendorId";

    /**
     * Name of the settings file, which holds only the guide flag.
     */
    private final String KEY_SETTINGS = "settings";

    private final String KEY_SHOW = "isShow";

    /** 个人信息 */
    private final String KEY_USER = "userInfo";

    /** token */
    private final String KEY_TOKEN = "token";

    /** 咨询电话 */
    private final String KEY_HOT_TEL = "hot_tel";

    private final String KEY_PHONE = "phone";

    private final String KEY_USER_ID = "userId";

    private final String KEY_USER_NAME = "userNAME";

    private final String KEY_USER_PORTRAIT = "portrait";

    private final String KEY_LOCATION = "location";

    private final String KEY_CURRENT_CITY = "cur_city";

    private final String KEY_USER_CITY = "user_city";

    private final String KEY_LATITUDE = "latitude";

    private final String KEY_LONGITUDE = "longitude";

    private final String KEY_ADDRESS = "address";

    /** 微信appID */
    private final String KEY_WECHAT_APP_ID = "appId";

    /**
     * 首次打开APP显示启动导航
     */
    public void showGuide(Context context, boolean isShow) {
        getSettingsSp(context).edit().putBoolean(KEY_SHOW, isShow).commit();
    }

    public boolean isShow(Context context) {
        // Defaults to true, so until showGuide stores a value the guide counts as to be shown.
        return getSettingsSp(context).getBoolean(KEY_SHOW, true);
    }

    private SharedPreferences getSettingsSp(Context context) {
        return context.getSharedPreferences(KEY_SETTINGS, Context.MODE_PRIVATE);
    }

    private SharedPreferences getShoppingCartSp(Context context, String userId){
        // String concatenation turns a null userId into the file name shopping_cartnull.
        return context.getSharedPreferences(KEY_SHOPPING_CART+userId, Context.MODE_PRIVATE);
    }

    /**
     * 添加商户id
     */
    public void addVendorInfo(Context context, String vendorId, String name, String userId) {
        SharedPreferences sp = getShoppingCartSp(context,userId);
        Set<String> set = sp.getStringSet(KEY_VENDOR_ID,new HashSet<String>());
        set.add(vendorId);
        // The vendor's name is stored under its own id as key, which getVendorIdList reads back.
        // Adding the same id again overwrites the name, and the set still holds it once.
        sp.edit().putString(vendorId,name).commit();
        sp.edit().putStringSet(KEY_VENDOR_ID,set).commit();
    }

    /**
     * 获取商户列表
     */
    public List<Bussiness> getVendorIdList(Context context, String userId) {
        SharedPreferences sp = getShoppingCartSp(context,userId);
        Set<String> set = sp.getStringSet(KEY_VENDOR_ID,new HashSet<String>());
        ArrayList<Bussiness> vendorIdList = new ArrayList<>();
        // The set has no fixed order, so the list need not follow the order in which vendors were
        // added.
        Iterator<String> it = set.iterator();
        while (it.hasNext()){
            Bussiness bussiness = new Bussiness();
            String vendorId = it.next();
            bussiness.setVendorId(vendorId);
            // A vendor whose name key is missing gets an empty name.
            bussiness.setName(sp.getString(vendorId,""));
            vendorIdList.add(bussiness);
        }
        return vendorIdList;
    }

    /**
     * 获取默认购物车的数据并添加到用户购物车
     */
    public void updateShoppingCartSp(Context context,String userId){
        //获取默认的购物车信息
        SharedPreferences spDefault = getShoppingCartSp(context,DEFAULT_ID);
        Set<String> setDefaut = spDefault.getStringSet(KEY_VENDOR_ID,new HashSet<String>());

        //获取用户已存在的商户信息
        SharedPreferences sp = getShoppingCartSp(context,userId);
        // The user's stored ids are copied into a new HashSet, which is extended and then written
        // back as a whole.
        Set<String> setSp = new HashSet<String>(sp.getStringSet(KEY_VENDOR_ID,new HashSet<String>()));

        // Each default vendor's name is copied into the user's file, overwriting a name already
        // stored for that id. Example: default {A} and user {A, B} give user {A, B}, with A's name
        // taken from the default cart.
        for ( Iterator<String> i = setDefaut.iterator(); i.hasNext();){
            String verdorId = i.next();
            String vendorName = spDefault.getString(verdorId,"");
            sp.edit().putString(verdorId,vendorName).commit();
            setSp.add(verdorId);
        }
        sp.edit().putStringSet(KEY_VENDOR_ID,setSp).commit();
        // Emptying the default cart file after the merge means a second call finds nothing to
        // move.
        spDefault.edit().clear().commit();
    }

    /**
     * 清空某个购物车信息
     */
    public void clearVendorShoppingCart(Context context, String userId, String vendorId){
        // Removes the vendor's name entry first, then drops its id from a copy of the id set.
        getShoppingCartSp(context,userId).edit().remove(vendorId).commit();
        Set<String> set = new HashSet<String>(getShoppingCartSp(context,userId).getStringSet(KEY_VENDOR_ID, new HashSet<String>()));
        if(set.contains(vendorId)){
            set.remove(vendorId);
        }
        // When the last vendor goes, the set key is deleted instead of storing an empty set; later
        // reads then get the empty default set.
        if(set.size()<=0){
            getShoppingCartSp(context,userId).edit().remove(KEY_VENDOR_ID).commit();
        }else {
            getShoppingCartSp(context,userId).edit().putStringSet(KEY_VENDOR_ID,set).commit();
        }
    }

    /**
     * 清空购物车
     */
    public void clearShoppingCart(Context context,String userId){
        // Removes every entry in that user's cart file, both the names and the id set.
        getShoppingCartSp(context,userId).edit().clear().commit();
    }

    private SharedPreferences getUserSp(Context context) {
        return context.getSharedPreferences(KEY_USER, Context.MODE_PRIVATE);
    }

    /**
     * 保存token
     */
    public void saveToken(Context context, String token){
        getUserSp(context).edit().putString(KEY_TOKEN, token).commit();
    }

    public String getToken(Context context){
        return getUserSp(context).getString(KEY_TOKEN,"");
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isLogin(Context context){
        // Signed in only when the stored token is neither null nor empty. With no token saved,
        // getToken returns the empty default, so this gives false.
        return !(getToken(context) == null || "".equals(getToken(context)));
    }

    /**
     * 保存用户ID
     */
    public void saveUserId(Context context, String userId){
        getUserSp(context).edit().putString(KEY_USER_ID,userId).commit();
    }

    /**
     * 保存用户名字
     */
    public void saveUserName(Context context, String userName){
        getUserSp(context).edit().putString(KEY_USER_NAME,userName).commit();
    }

    /**
     * 保存头像
     */
    public void savePortrait(Context context, String url){
        getUserSp(context).edit().putString(KEY_USER_PORTRAIT,url).commit();
    }

    /**
     * 获取用户名字
     */
    public String getUserName(Context context){
        return getUserSp(context).getString(KEY_USER_NAME,"");
    }

    /**
     * 获取用头像url
     */
    public String getPortrait(Context context){
        return getUserSp(context).getString(KEY_USER_PORTRAIT,"");
    }

    public String getUserId(Context context){
        // Defaults to DEFAULT_ID, so without a saved id, cart methods given this value use the
        // signed-out cart file shopping_cartdefault.
        return getUserSp(context).getString(KEY_USER_ID,DEFAULT_ID);
    }

    /**
     * 咨询电话
     */
    public void saveHotTel(Context context,String phone){
        getUserSp(context).edit().putString(KEY_HOT_TEL,phone).commit();
    }

    public String getHotTel(Context context){
        return getUserSp(context).getString(KEY_HOT_TEL,"");
    }

    public void savePhone(Context context, String phone){
        getUserSp(context).edit().putString(KEY_PHONE,phone).commit();
    }

    public void saveWechatAppId(Context context,String appId){
        getUserSp(context).edit().putString(KEY_WECHAT_APP_ID,appId).commit();
    }

    public String getWechatAppId(Context context){
        return getUserSp(context).getString(KEY_WECHAT_APP_ID,"");
    }

    public String getPhone(Context context){
        return getUserSp(context).getString(KEY_PHONE,"");
    }

    /**
     * 保存查询的关键字
     */
    public void saveSearchKey(Context context,String key){
        // A copy of the stored set is extended and written back. Saving a key that is already
        // present leaves the history unchanged.
        Set<String> set = new HashSet<String>(getSearchKeySp(context).getStringSet(KEY_HOT,new HashSet<String>()));
        set.add(key);
        getSearchKeySp(context).edit().putStringSet(KEY_HOT,set).commit();
    }

    public List<String> getSearchKey(Context context){
        // The keys come out in set iteration order, not in the order they were searched.
        Set<String> set = getSearchKeySp(context).getStringSet(KEY_HOT,new HashSet<String>());
        ArrayList<String> keys = new ArrayList<>();
        for(Iterator<String> it = set.iterator(); it.hasNext();){
            keys.add(it.next());
        }
        return keys;
    }

    public void clearSearchKey(Context context){
        // Clearing the search file removes the whole history set.
        getSearchKeySp(context).edit().clear().commit();
    }

    private SharedPreferences getSearchKeySp(Context context){
        return context.getSharedPreferences(KEY_SEARCH, Context.MODE_PRIVATE);
    }

    public void logout(Context context) {
        // Clears every key in the user file, including the token, id, name, portrait, both phone
        // values and the WeChat app id. Afterwards isLogin is false and getUserId returns
        // DEFAULT_ID; the cart, search and location files are left as they are.
        getUserSp(context).edit().clear().commit();
    }

    private SharedPreferences getLocationSp(Context context){
        return context.getSharedPreferences(KEY_LOCATION,Context.MODE_PRIVATE);
    }

    public void setCurrentCity(Context context,String city){
        getLocationSp(context).edit().putString(KEY_CURRENT_CITY,city).commit();
    }

    public void setCurrentLocation(Context context,BDLocation loc){
        // A null location is ignored, keeping the values stored before.
        if(loc != null){

            // Latitude and longitude are narrowed from double to float, which keeps only about
            // seven significant digits. Each of the three values is written with its own commit.
            getLocationSp(context).edit().putFloat(KEY_LATITUDE,(float) loc.getLatitude()).commit();
            getLocationSp(context).edit().putFloat(KEY_LONGITUDE, (float) loc.getLongitude()).commit();
            getLocationSp(context).edit().putString(KEY_ADDRESS, loc.getAddrStr()).commit();
        }
    }

    public BDLocation getCurrentLocation(Context context){
        // Each call builds a new BDLocation. With nothing stored, latitude and longitude read as 0
        // and the address as empty.
        BDLocation location = new BDLocation();
        location.setLatitude(getLocationSp(context).getFloat(KEY_LATITUDE, 0));
        location.setLongitude(getLocationSp(context).getFloat(KEY_LONGITUDE, 0));
        location.setAddrStr(getLocationSp(context).getString(KEY_ADDRESS,""));
        return location;
    }

    public String getCurrentCity(Context context){
        return getLocationSp(context).getString(KEY_CURRENT_CITY,"");
    }

    /**
     * 清除定位的城市信息
     */
    public void deleteCurrentCity(Context context){
        // Removes only the located city; the user-chosen city and the stored coordinates stay.
        getLocationSp(context).edit().remove(KEY_CURRENT_CITY).commit();
    }

    /**
     * 获取位置信息（地址）
     */
    public String getCurrentAddress(Context context){
        return getLocationSp(context).getString(KEY_ADDRESS,"");
    }

    /**
     * 用户手动选择的城市信息
     */
    public void setUserCity(Context context, String city) {
        // The chosen city uses a different key from the located city, so setCurrentCity and
        // setUserCity never overwrite each other.
        getLocationSp(context).edit().putString(KEY_USER_CITY, city).commit();
    }

    /**
     * 用户选择的城市
     */
    public String getUserCity(Context context){
        return getLocationSp(context).getString(KEY_USER_CITY,"");
    }

    public void deleteUserCity(Context context){
        getLocationSp(context).edit().remove(KEY_USER_CITY).commit();
    }
}
