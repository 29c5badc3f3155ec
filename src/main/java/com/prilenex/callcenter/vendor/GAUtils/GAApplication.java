/*
 * Application subclass that starts the Baidu map SDK, the image loader, a push service and FMAgent
 * when the process starts, and keeps a process-wide string map that other code reads and writes
 * through setParams and getParams. onCreate stores the instance, so getInstance returns null until
 * the framework has run it. Once startLocation registers this object as the listener, each
 * location report arrives in onReceiveLocation and overwrites the position and address keys in the
 * map. SyncLoadImage depends on the image loader that onCreate configures.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.fraudmetrix.android.FMAgent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class GAApplication extends Application implements BDLocationListener
{
    /**
     * Set only in onCreate; it is static so any code can reach the map without a Context.
     */
    private  static  GAApplication  application = null;
    /**
     * Shared by every caller: a put with an existing key replaces its value, and getParams returns
     * null for a key never set.
     */
    private  HashMap<String, String> params     = null;
    public    LocationClient        mLocationClient = null;

    public GAApplication()
    {
        params = new HashMap<String, String>();
    }

    // 设置对应key的值
    public void setParams(String Key,String Value)
    {
        this.params.put(Key,Value);
    }
    // 通过Key去获取值
    public String getParams(String Key)
    {
        return (String)this.params.get(Key);
    }
    // 打印所有的值
    public void printParams()
    {
        Log.i("GAApp--",params.toString());
    }

    // 返回自身
    public static GAApplication getInstance()
    {
        return application;
    }
    // 返回地址定位对象
    public LocationClient getLocationClient()
    {
        return mLocationClient;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();

        // From here on getInstance returns this object instead of null.
        application = this;

        // 百度地图初始化
        SDKInitializer.initialize(this);

        // -----------location config ------------
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类

        // -----------图片加载初始化------------
        initImageLoader();

        // -------------个推初始化服务------------
        PushManager.getInstance().initialize(this.getApplicationContext());
        // -------------同盾初始化------------------
        FMAgent.init(this, true);

        //-------------个推设置ClientId-------------
        String temp_clientid = SpUtils.getString(getApplicationContext(),"clientid","");
        // A saved client id is copied into the map only when it is non-empty, so on a first run
        // KEY_GETPUSH_CLIENT_ID stays unset and reads back as null.
        if (!TextUtils.isEmpty(temp_clientid))
        {
            this.setParams(GAPARAMS.KEY_GETPUSH_CLIENT_ID,temp_clientid);
        }

    }

    private void initImageLoader()
    {
        // 此处为配置图片加载参数
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Disk copies are limited to 300 by 400 pixels with no extra processing. Only one size of
        // each image is kept in memory, disk cache file names are MD5 hashes, and the most
        // recently queued request is served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCacheExtraOptions(300, 400, null)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader refuses display calls before init, so this has to run before any
        // SyncLoadImage call.
        ImageLoader.getInstance().init(config);
    }

    // 低内存时释放内存
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only requests a collection; the runtime decides whether one happens.
        System.gc();
    }

    // -----------------location logic----------------
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A missing result, or one with location type 167, returns early and leaves the previous
        // values in the map.
        if (location == null) {
            return;
        }
        else if (location.getLocType() == 167) {

            return;
        }

        String province;
        String city;
        String street;
        String district;
        String address;
        String latituse;
        String longitude;

        // Coordinates are stored as text, for example a latitude of 31.23 becomes "31.23"; the
        // address parts are stored exactly as the SDK returns them.
        latituse    = Double.toString(location.getLatitude());
        longitude   = Double.toString(location.getLongitude());
        address     = location.getAddrStr();
        province    = location.getProvince();
        city        = location.getCity();
        district    = location.getDistrict();
        street      = location.getStreet();

        // All seven keys are overwritten on every accepted report, so the map holds the latest
        // accepted position.
        this.setParams(GAPARAMS.KEY_BAIDU_LATITUDE,latituse);
        this.setParams(GAPARAMS.KEY_BAIDU_LONGITUDE,longitude);
        this.setParams(GAPARAMS.KEY_BAIDU_ADDRESS,address);
        this.setParams(GAPARAMS.KEY_BAIDU_PROVINCE,province);
        this.setParams(GAPARAMS.KEY_BAIDU_CITY,city);
        this.setParams(GAPARAMS.KEY_BAIDU_DISTRICT,district);
        this.setParams(GAPARAMS.KEY_BAIDU_STREET,street);
    }

    //start location
    public void startLocation()
    {
        // A new client is built on each call and replaces the one created in onCreate, so
        // stopLocation reaches only the latest client.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(this);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // bd09ll is Baidu's coordinate system, so the stored latitude and longitude are in that
        // frame.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // With 5000 ms the SDK reports about every five seconds until stopLocation, and each
        // report goes through onReceiveLocation.
        option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    // stop location
    public  void stopLocation()
    {
        // Does nothing when no client exists; stopping does not unregister this listener.
        if (mLocationClient != null)
        {
            mLocationClient.stop();
        }
    }

    // -----------------公用的方法----------------
    public void  SyncLoadImage(ImageView objctrl,String imageurl,int loadimgresid,int nullurlresid,int loadfailresid)
    {

        // Options are built on each call from the caller's three placeholder resources: one shown
        // while loading, one for a null or empty URL, and one on failure.
        DisplayImageOptions displayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                                    //设置下载的图片，是否被缓存
                .cacheOnDisk(true)                                      //设置下载的图片，是否被缓存在硬盘上
                .considerExifParams(true)                               // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)                    // 设置在解码期间允许对每个像素进行自定义的位图像素颜色
                .showImageOnLoading(loadimgresid)                      // 设置图片下载期间显示的图片
                .showImageForEmptyUri(nullurlresid)                    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(loadfailresid)                        // 设置图片加载或解码过程中发生错误显示的图片
                .build();

        // ImageLoader fetches and caches the image and sets it on the view when it is ready.
        ImageLoader.getInstance().displayImage(imageurl,objctrl,displayOption);
    }

}
