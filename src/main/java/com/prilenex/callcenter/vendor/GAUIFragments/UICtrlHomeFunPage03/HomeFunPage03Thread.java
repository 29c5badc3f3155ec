/*
 * Turns one command from the caller's parameter map into an HTTPS call and reports the outcome to
 * HomeFunPage03Handler as Message objects whose obj is a HashMap keyed by GAKEY_COMMAND_CODE. run
 * reads the command code and hands control to one private worker. Every worker has the same shape:
 * post the start-animation map, read its inputs from wParam, send the request with a Token header
 * read from GAApplication's GAKEY_SESSION_TOKEN, turn the HTTP status and the JSON envelope
 * (StatusCode, Data, ErrorList, Message) into a result map, and post the stop-animation map from
 * finally. Three workers load paged product lists, one links a set of barcodes, and five change a
 * single product by its id. The constructor sets the only two fields, and nothing here writes them
 * afterwards, so one instance carries exactly one request.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage03;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one command off the UI thread and reports back only through handler messages. Each command
 * posts 257 first, then one success or failure code, and always 258 last. The pairs are 4097/4098
 * (8193), 4099/4100 (8194), 4113/4114 (8195), 4101/4102 (8196), 4103/4104 (8197), 4105/4106
 * (8198), 4107/4108 (8199), 4109/4110 (8200) and 4111/4112 (8201).
 */
public class HomeFunPage03Thread implements Runnable {

    /**
     * Receives every message. It is also the route to the Application, through
     * getFragment().getActivity(), for the session token. The fragment must still have an activity
     * when a worker builds its request; otherwise that chain throws and the command ends in its
     * failure message.
     */
    private HomeFunPage03Handler handler = null;
    /**
     * Holds the command inputs. GAKEY_COMMAND_CODE, an Integer, selects the worker, and each
     * worker reads its own keys from the same map: GAKEY_PARAM_PRODUCT_KEY, GAKEY_PARAM_PAGENO and
     * GAKEY_PARAM_PAGESIZE for list loads, GAKEY_CONNECT_PRODLIST for linking, and
     * GAKEY_MYPROD_IDX, GAKEY_PROD_ID and GAKEY_MYPROD_PRICE for single-product changes. Values
     * are cast to exact boxed types, so a wrong type fails the command.
     */
    private HashMap<String, Object> wParam = null;

    /**
     * Stores both references as given, without copying. If the caller changes wParam before run
     * executes, the worker sees the changed values.
     */
    public HomeFunPage03Thread(HomeFunPage03Handler handler, HashMap<String, Object> wParam) {
        this.handler = handler;
        this.wParam = wParam;
    }

    /**
     * Runs at most one worker per call. A worker blocks on network I/O for the whole request, so
     * this must execute on a background thread, not the main looper.
     */
    @Override
    public void run() {

        // A null map or a missing command code makes run return without posting anything. In that
        // case neither the start nor the stop animation message is ever sent.
        if (wParam != null && wParam.get("GAKEY_COMMAND_CODE") != null) {
            // The cast unboxes through Integer, so a code stored as a Long or a String throws
            // ClassCastException. run has no try block, so that exception leaves run itself
            // instead of becoming a failure message.
            int nCmd = (int) wParam.get("GAKEY_COMMAND_CODE");

            // Codes do not follow method-name order. 8195 runs OnCmdFun09 and 8196 runs
            // OnCmdFun03. Unknown codes are ignored.
            if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_DATA) {
                OnCmdFun01();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_DATA) {
                OnCmdFun02();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_DATA) {
                // OnCmdFun09 calls the same search endpoint as OnCmdFun01 but posts the
                // LOADLIST_03 codes. On a non-200 StatusCode it reads ErrorList or Message, and it
                // turns a JSON null first image into an empty string.
                OnCmdFun09();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT) {
                // COMMAND_CONNECT_PRODUCT sends a list of barcodes. The worker codes after it each
                // send one numeric ProductId.
                OnCmdFun03();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT) {
                // OnCmdFun04 and OnCmdFun08 send the same RemoveProduct request with the same
                // body. The only difference between them is which success and failure codes they
                // post.
                OnCmdFun04();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE) {
                OnCmdFun05();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP) {
                // PRODUCT_UP and PRODUCT_DOWN both post to the Publish endpoint. Their requests
                // differ only in the IsPublished value, 1 for OnCmdFun06 and 0 for OnCmdFun07.
                OnCmdFun06();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN) {
                OnCmdFun07();
            } else if (nCmd == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE) {
                OnCmdFun08();
            }
        }

    }

    // 从商品字典查询商品
    private void OnCmdFun01() {

        // Each path through this try builds exactly one result map. The HTTP-200 branch posts
        // success or failure based on StatusCode, and the two other status branches post failure.
        // Any exception, such as a bad cast, a null input, an I/O error or malformed JSON, is
        // turned by the catch into failure code "1".
        try {

            {
                // Only obj is filled in, and Message.what stays 0. The receiver must therefore
                // tell messages apart by the GAKEY_COMMAND_CODE value inside the map.
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // This lookup runs after the start message has been queued. If the fragment is
                // detached, getActivity() returns null and the NullPointerException goes to the
                // catch, which posts LOADLIST_01_FAIL, and finally still posts the stop message.
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // Builds the GET URL. Only the product key is percent-encoded; page number and
                // size are Integer casts printed in decimal. Example: key "green tea", page 2,
                // size 20 gives productname=green+tea&pageNo=2&pageSize=20, because URLEncoder
                // turns a space into a plus sign. A null key or a null page value throws here and
                // ends in the failure message.
                String sServerInterface = String.format("%s%s?productname=%s&pageNo=%s&pageSize=%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/SearchProductFromDict",
                        URLEncoder.encode((String)wParam.get("GAKEY_PARAM_PRODUCT_KEY"), "UTF-8"),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGENO")).toString(),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGESIZE")).toString()
                );
                URL acc_url = new URL(sServerInterface);
                // openConnection only creates the connection object. Nothing goes over the network
                // until getResponseCode below.
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                // Headers have to be set before the connection is made. The token is read from the
                // Application at the moment the command runs, not when the instance was built.
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                // Turning caches off makes each page request go to the server instead of being
                // answered from an HTTP cache entry for the same URL.
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("GET");

                // This call sends the request and blocks until the status line arrives. Connection
                // and DNS errors come out here as an IOException and reach the catch.
                int responseCode = httpConn.getResponseCode();

                // The body is read only for status 200. For any other status the response stream
                // is never opened, so the receiver gets the fixed text instead of the server's
                // error details.
                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    // The stream is decoded explicitly as UTF-8 rather than the platform default,
                    // so non-ASCII summaries and keywords arrive intact.
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    // readLine drops line terminators, so a newline is added back after each line.
                    // JSON parsing ignores that whitespace, so the text parses the same as the raw
                    // body.
                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    // Throws JSONException when the body is not a JSON object, for example an HTML
                    // page sent with status 200. That case ends as failure code "1" through the
                    // catch.
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {

                        // 解析返回数据
                        JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                        JSONObject res_map_data_tmp_01 = null;
                        HashMap<String, Object> map_data_tmp_01 = null;
                        // Holds one map per row, in the order the server sent them. An empty Data
                        // array still produces a success message, with an empty list.
                        ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();

                        // Each row must have ProductId, Summary, BarCode and ImagesList. If one is
                        // missing, the exception throws away the rows already converted, because
                        // the success message is only built after the loop ends.
                        for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {
                            res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);
                            map_data_tmp_01 = new HashMap<String, Object>();
                            // Keeps the raw row object next to the extracted fields, so receivers
                            // can read fields that are not copied into the map.
                            map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT", res_map_data_tmp_01);
                            // ProductId is read as a String, so GAKEY_PRODECT_ID always holds
                            // text. Note these dictionary rows use the PRODECT spelling, while
                            // OnCmdFun02 rows use PRODUCT.
                            map_data_tmp_01.put("GAKEY_PRODECT_ID", res_map_data_tmp_01.getString("ProductId"));
                            map_data_tmp_01.put("GAKEY_PRODECT_DETIAL", res_map_data_tmp_01.getString("Summary"));
                            map_data_tmp_01.put("GAKEY_PRODECT_BARCODE", res_map_data_tmp_01.getString("BarCode"));
                            // Every row starts with GAKEY_IS_SELECTED set to false, whatever the
                            // server returned.
                            map_data_tmp_01.put("GAKEY_IS_SELECTED", false);

                            JSONArray imagesList = res_map_data_tmp_01.getJSONArray("ImagesList");

                            // Only the first image URL is kept. An empty ImagesList stores an
                            // empty string rather than leaving the key out, so
                            // GAKEY_PRODECT_IMAGE_URL always holds a String.
                            if (imagesList != null && imagesList.length() > 0) {
                                map_data_tmp_01.put("GAKEY_PRODECT_IMAGE_URL", imagesList.getString(0));
                            } else {
                                map_data_tmp_01.put("GAKEY_PRODECT_IMAGE_URL", "");
                            }

                            arr_data_tmp_01.add(map_data_tmp_01);
                        }

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_SUCCESS);
                        // Echoes the requested page number together with the rows, so the receiver
                        // knows which page this data belongs to.
                        map_reslut.put("GAKEY_PARAM_PAGENO", wParam.get("GAKEY_PARAM_PAGENO"));
                        map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                    //否则返回失败信号
                    else {
                        // Reached when status 200 arrives with a StatusCode other than 200. It
                        // always posts code "1" and the fixed text. Unlike the other workers, this
                        // one does not read ErrorList or Message and does not treat StatusCode 401
                        // specially.
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_FAIL);
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                        map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                        msg.obj = map_reslut;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_FAIL);
                    // An HTTP 401 gets error code "401" so the receiver can tell it apart from
                    // other failures. The message text is the same fixed string as the other
                    // failures.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // Any other HTTP status, such as 404 or 500, ends here with code "1".
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            // The stack trace goes only to the log. The receiver sees just code "1", so the actual
            // cause of a cast, parse or network error is not passed on.
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // finally runs after the success, failure and catch paths alike, so the stop message
            // is queued after the result. A handler on one looper processes them in that order.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }



    }

    // 我的商品列表查询关键字刷新
    private void OnCmdFun02() {

        // Loads one page of the shop's own products filtered by a keyword. The rows use
        // GAKEY_PRODUCT_* keys and differ in shape from the dictionary rows of OnCmdFun01 and
        // OnCmdFun09, so the two kinds of list cannot be used in place of each other.
        try {

            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // Because this lookup happens after the start message, a failure here still gets
                // its matching stop message from finally.
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // The keyword goes into keyWords, not productname. Example: keyword "50%" is sent
                // as keyWords=50%25, because URLEncoder escapes the percent sign itself.
                String sServerInterface = String.format("%s%s?keyWords=%s&pageNo=%s&pageSize=%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/GetVendorProducts",
                        URLEncoder.encode((String)wParam.get("GAKEY_PARAM_PRODUCT_KEY"), "UTF-8"),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGENO")).toString(),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGESIZE")).toString()
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("GET");

                // Blocks until the server answers, so the whole list load costs one round trip per
                // page.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    // A body that is not a JSON object throws here, and the catch posts
                    // LOADLIST_02_FAIL with code "1".
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {

                        // 解析返回数据
                        JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                        JSONObject res_map_data_tmp_01 = null;
                        HashMap<String, Object> map_data_tmp_01 = null;
                        // Converted rows are collected here. The list is posted only if every row
                        // converts; one bad row fails the whole page.
                        ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();

                        for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {
                            res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);
                            map_data_tmp_01 = new HashMap<String, Object>();
                            map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT", res_map_data_tmp_01);

                            // A PicturesUrls array with at least one entry is copied whole into a
                            // String[]. Otherwise the key is stored with the value null, so
                            // readers of GAKEY_PRODUCT_IMAGE_URL must handle both a String[] and
                            // null.
                            if (res_map_data_tmp_01.get("PicturesUrls") != null && res_map_data_tmp_01.getJSONArray("PicturesUrls").length() > 0) {
                                // The array is sized from the JSON length and filled in order.
                                // Example: ["u1","u2"] becomes String[]{"u1","u2"}.
                                String[] imgs = new String[res_map_data_tmp_01.getJSONArray("PicturesUrls").length()];

                                for (int i = 0; i < imgs.length; i++) {
                                    imgs[i] = res_map_data_tmp_01.getJSONArray("PicturesUrls").getString(i);
                                }

                                map_data_tmp_01.put("GAKEY_PRODUCT_IMAGE_URL", imgs);
                            } else {
                                map_data_tmp_01.put("GAKEY_PRODUCT_IMAGE_URL", null);
                            }

                            // Summary and ProductId are kept as Strings. The single-product
                            // workers in this class expect GAKEY_PROD_ID as a String and call
                            // Integer.parseInt on it, so an id like "1005" fits that input while a
                            // non-numeric id would fail those commands.
                            map_data_tmp_01.put("GAKEY_PRODUCT_DETAIL", res_map_data_tmp_01.getString("Summary"));
                            map_data_tmp_01.put("GAKEY_PRODUCT_ID", res_map_data_tmp_01.getString("ProductId"));

                            // IsPublished must be present and readable as an int. If it is
                            // missing, the exception fails the whole page.
                            int nIsPublished = res_map_data_tmp_01.getInt("IsPublished");

                            //是否已上架 0表示未上架，1表示已上架
                            if (nIsPublished == 0) {
                                map_data_tmp_01.put("GAKEY_ISENABLE", false);
                            } else if (nIsPublished == 1) {
                                map_data_tmp_01.put("GAKEY_ISENABLE", true);
                            } else {
                                // Any value other than 0 or 1, for example 2 or -1, is shown as
                                // not enabled, the same as 0.
                                map_data_tmp_01.put("GAKEY_ISENABLE", false);
                            }

                            // Price is stored as a String for display. OnCmdFun05 instead takes
                            // the new price as a Float, so the two keys hold different types.
                            map_data_tmp_01.put("GAKEY_UNIT_PRICE", res_map_data_tmp_01.getString("Price"));

                            arr_data_tmp_01.add(map_data_tmp_01);
                        }

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_SUCCESS);
                        map_reslut.put("GAKEY_PARAM_PAGENO", wParam.get("GAKEY_PARAM_PAGENO"));
                        map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_FAIL);

                        // A StatusCode of 401 inside a status-200 body gets the same error code as
                        // an HTTP 401. The receiver therefore cannot tell the two session failures
                        // apart.
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // ErrorList is required here. If it is missing, getJSONArray throws and
                        // the catch posts the generic failure instead of this message.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        // An empty ErrorList falls back to the envelope's Message text. That field
                        // must then exist, or the same catch path applies.
                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Entries are joined with a full-width comma and no trailing
                            // separator. Example: ["A","B","C"] gives "A，B，C", and a single entry
                            // gives just "A".
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }

                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_FAIL);
                    // For an HTTP 401 the body is not read at all. The code "401" alone marks it
                    // as a session failure.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // All other HTTP statuses share code "1" and the fixed text.
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            // Covers everything from a missing wParam key to a malformed row. All of it reaches
            // the receiver as the same code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {

            // The stop message is posted here whether the page loaded or not.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 字典商品列表对接
    private void OnCmdFun03() {
        // Sends the selected dictionary barcodes in one request. On success the map holds only the
        // command code, so nothing from the server's reply reaches the receiver.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // Only the outer ArrayList type is checked at runtime. A value of another type
                // throws ClassCastException, and the catch posts CONNECT_PRODUCT_FAIL.
                ArrayList<String> arr_data_01 = (ArrayList<String>) wParam.get("GAKEY_CONNECT_PRODLIST");

                // 组织JSONArray
                JSONArray json_arr_data_01 = new JSONArray(arr_data_01);

                // 组装请求数据
                JSONObject json_obj_01 = new JSONObject();
                // The body has the form {"BarCodes":["A1","B2"]}, with the list order kept.
                json_obj_01.put("BarCodes", json_arr_data_01);
                String str_reqdata = json_obj_01.toString();

                // The body is built before the token lookup, so a bad barcode list fails before
                // any network work starts.
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/CopyToProductsFromDict"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                // doOutput must be on before getOutputStream can send a request body.
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                // Content-length is the UTF-8 byte count, not the character count. A two-character
                // CJK string, for example, is 6 bytes.
                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                // The token is set after the other headers but before getOutputStream, because
                // opening the output stream connects and headers added after that would throw
                // IllegalStateException.
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                // Writes the whole body in one call.
                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                // Closing the stream ends the body before getResponseCode asks for the reply.
                outputStream.close();
                int responseCode = httpConn.getResponseCode();

                // Only status 200 leads to reading the envelope. Every other status goes to the
                // nested branch below without touching the body.
                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    // A body that does not parse as a JSON object fails the command through the
                    // catch.
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {

                        // On success the map carries only the command code. Data in the reply, if
                        // any, is ignored.
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_SUCCESS);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_FAIL);

                        // StatusCode 401 in the envelope is reported as "401", the same code as
                        // HTTP 401 further down.
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // ErrorList must exist for this message to be built. Without it, the catch
                        // path replaces this message with the generic failure.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Joins the entries with a full-width comma between them, as in
                            // OnCmdFun02.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }

                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // Same split as the other workers: an HTTP 401 gets code "401" and any other
                    // non-200 status gets "1".
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_FAIL);
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                        map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_FAIL);
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                        map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Casts, JSON building, I/O and parsing errors all end here as CONNECT_PRODUCT_FAIL
            // with code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // Ends every connect attempt with the stop message, whatever the result.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 我的商品取消关联
    private void OnCmdFun04() {
        // Unlinks one product from the shop list by its id.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // 获取到当前点击的资源的Idx;
                int nIdx = (int) wParam.get("GAKEY_MYPROD_IDX");

                // 获取商品ID
                String sProdId = (String) wParam.get("GAKEY_PROD_ID");

                // GAKEY_MYPROD_IDX, an Integer, is never sent to the server; it only comes back in
                // the success map. GAKEY_PROD_ID is parsed with Integer.parseInt, so "1005"
                // becomes the JSON number 1005, while "A12" or "1005.0" throws
                // NumberFormatException and fails the command.
                HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                // Unlinking removes the shop's copy of the product; the body holds only ProductId.
                map_data_01.put("ProductId", Integer.parseInt(sProdId));

                // 组织JSONObject
                JSONObject json_obj_01 = new JSONObject(map_data_01);

                // 组装请求数据
                JSONObject json_data = json_obj_01;
                String str_reqdata = json_data.toString();

                // The fragment chain is resolved here, after the body is built, so a bad id fails
                // before the Application is touched.
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // Same endpoint and body as OnCmdFun08. The two workers differ only in the codes
                // they post.
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/RemoveProduct"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                // The body is encoded once, and the same bytes give both the Content-length value
                // and what is written.
                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                outputStream.close();
                // Blocks until the server has answered the removal.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    // A malformed body throws and is reported as DISCONNECT_PRODUCT_FAIL with code
                    // "1".
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {
                        // 构建一个集合，用来存储本次修改以后的状态
                        // GAKEY_MYPROD_IDX
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        // The success map sent under GAKEY_LOAD_DATA is a single map, not a list,
                        // so receivers read the row index from it by the key GAKEY_MYPROD_IDX.
                        map_data_02.put("GAKEY_MYPROD_IDX", nIdx);

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_SUCCESS);
                        map_reslut.put("GAKEY_LOAD_DATA", map_data_02);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_FAIL);

                        // An envelope StatusCode of 401 is given the same code as an HTTP 401.
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // A missing ErrorList throws, and the generic failure from the catch is
                        // sent instead.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Builds the same comma-joined text as the other workers, with no
                            // separator after the last entry.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_FAIL);
                    // An HTTP 401 does not read the body; code "401" alone marks the session
                    // failure.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // 请求失败
                    Message msg = new Message();
                    // Other HTTP statuses get code "1" and the fixed text.
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }
        } catch (Exception e) {
            // This also catches a non-Integer GAKEY_MYPROD_IDX and a non-numeric GAKEY_PROD_ID,
            // both as code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // The stop message follows the result here too.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 我的商品改价
    private void OnCmdFun05() {
        // Changes one product's price. The Float from GAKEY_MYPROD_PRICE is sent as a JSON number
        // and, on success, handed back with the row index, so the receiver has the new value
        // without reloading.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // 获取到当前点击的资源的Idx;
                int nIdx = (int) wParam.get("GAKEY_MYPROD_IDX");

                // 获取商品ID
                String sProdId = (String) wParam.get("GAKEY_PROD_ID");

                //商品售价
                float fPrice = (float)wParam.get("GAKEY_MYPROD_PRICE");

                // The (float) cast above unboxes through Float, so the caller must store a Float.
                // A Double such as 12.5, rather than 12.5f, throws ClassCastException and ends in
                // SET_PRODUCT_PRICE_FAIL.
                HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                map_data_01.put("ProductId", Integer.parseInt(sProdId));
                // Example: id "1005" and price 12.5f give a body with ProductId 1005 and Price
                // 12.5. Key order in the JSON text is not fixed, because the map is a HashMap.
                map_data_01.put("Price", fPrice);

                // 组织JSONObject
                JSONObject json_obj_01 = new JSONObject(map_data_01);

                // 组装请求数据
                JSONObject json_data = json_obj_01;
                String str_reqdata = json_data.toString();

                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // Price changes go to their own endpoint, separate from RemoveProduct and Publish.
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/UpdatePrice"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                // The header value is the byte length of this exact body.
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                outputStream.close();
                // Blocks until the server replies.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {
                        // 构建一个集合，用来存储本次修改以后的状态
                        // GAKEY_MYPROD_IDX, GAKEY_MYPROD_PRICE
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        map_data_02.put("GAKEY_MYPROD_IDX", nIdx);
                        // Both the index and the price that was sent go back in the success map,
                        // so the receiver can update one row in place.
                        map_data_02.put("GAKEY_MYPROD_PRICE", fPrice);

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_SUCCESS);
                        map_reslut.put("GAKEY_LOAD_DATA", map_data_02);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_FAIL);

                        // StatusCode 401 in the envelope maps to "401" and every other non-200
                        // StatusCode maps to "1".
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // Without ErrorList this throws, and the catch sends the generic failure
                        // instead.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Joins server errors with a full-width comma between entries.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }
                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_FAIL);
                    // Code "401" for an HTTP 401, without reading the body.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // 请求失败
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // Every other non-200 status is reported with code "1".
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            // A bad cast of the index or the price, or an unparsable id, ends here as code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // Posts the stop message after the price result.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 我的商品启用
    private void OnCmdFun06() {
        // Publishes one product. The request has the same shape as OnCmdFun07, with IsPublished
        // set to 1.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // 获取到当前点击的资源的Idx;
                int nIdx = (int) wParam.get("GAKEY_MYPROD_IDX");

                // 获取商品ID
                String sProdId = (String) wParam.get("GAKEY_PROD_ID");

                HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                map_data_01.put("ProductId", Integer.parseInt(sProdId));
                // 1 is the value that OnCmdFun02 maps to GAKEY_ISENABLE true.
                map_data_01.put("IsPublished", 1);

                // 组织JSONObject
                JSONObject json_obj_01 = new JSONObject(map_data_01);

                // 组装请求数据
                JSONObject json_data = json_obj_01;
                String str_reqdata = json_data.toString();

                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // The Publish endpoint serves both the publish and the unpublish workers.
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/Publish"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                outputStream.close();
                // Blocks until the server answers.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {
                        // 构建一个集合，用来存储本次修改以后的状态
                        // GAKEY_MYPROD_IDX
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        // The success map holds only the row index. The new published state is
                        // implied by the PRODUCT_UP_SUCCESS code alone.
                        map_data_02.put("GAKEY_MYPROD_IDX", nIdx);

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_SUCCESS);
                        map_reslut.put("GAKEY_LOAD_DATA", map_data_02);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_FAIL);

                        // A StatusCode of 401 in the body is reported the same way as an HTTP 401.
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // A missing ErrorList throws here and leads to the generic failure.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Builds the full-width-comma list of server errors.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }
                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }

                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_FAIL);
                    // An HTTP 401 is marked with "401" without reading the body.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // 请求失败
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // All other statuses get code "1".
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            // Reports any exception as PRODUCT_UP_FAIL with code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // The stop message always comes after the result.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 我的商品撤销
    private void OnCmdFun07() {
        // Unpublishes one product. It differs from OnCmdFun06 only in sending IsPublished 0 and
        // posting the PRODUCT_DOWN codes.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // 获取到当前点击的资源的Idx;
                int nIdx = (int) wParam.get("GAKEY_MYPROD_IDX");

                // 获取商品ID
                String sProdId = (String) wParam.get("GAKEY_PROD_ID");

                HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                map_data_01.put("ProductId", Integer.parseInt(sProdId));
                // 0 is the value that OnCmdFun02 maps to GAKEY_ISENABLE false.
                map_data_01.put("IsPublished", 0);

                // 组织JSONObject
                JSONObject json_obj_01 = new JSONObject(map_data_01);

                // 组装请求数据
                JSONObject json_data = json_obj_01;
                String str_reqdata = json_data.toString();

                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // Same endpoint as OnCmdFun06; only the body value decides the direction.
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/Publish"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                outputStream.close();
                // Blocks until the server answers.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {
                        // 构建一个集合，用来存储本次修改以后的状态
                        // GAKEY_MYPROD_IDX
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        // The index alone comes back; PRODUCT_DOWN_SUCCESS tells the receiver the
                        // row is now unpublished.
                        map_data_02.put("GAKEY_MYPROD_IDX", nIdx);

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_SUCCESS);
                        map_reslut.put("GAKEY_LOAD_DATA", map_data_02);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_FAIL);

                        // A StatusCode of 401 inside the body gets the same code as an HTTP 401.
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // ErrorList is required; if it is absent, the catch sends the generic
                        // failure.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Joins the entries with full-width commas, without a trailing one.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_FAIL);
                    // An HTTP 401 is marked "401" and the body is not read.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // 请求失败
                    Message msg = new Message();
                    // Other statuses get code "1".
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception becomes PRODUCT_DOWN_FAIL with code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // Ends the unpublish attempt with the stop message.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 我的商品删除
    private void OnCmdFun08() {
        // Removes one product with the same RemoveProduct call and body as OnCmdFun04. Its success
        // map also holds only the row index, under the PRODUCT_DELETE codes.
        try {
            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // 获取到当前点击的资源的Idx;
                int nIdx = (int) wParam.get("GAKEY_MYPROD_IDX");

                // 获取商品ID
                String sProdId = (String) wParam.get("GAKEY_PROD_ID");

                HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                // Example: "1005" gives a body with ProductId 1005. A non-numeric id throws
                // NumberFormatException before any request is made.
                map_data_01.put("ProductId", Integer.parseInt(sProdId));

                // 组织JSONObject
                JSONObject json_obj_01 = new JSONObject(map_data_01);

                // 组装请求数据
                JSONObject json_data = json_obj_01;
                String str_reqdata = json_data.toString();

                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // Same endpoint as OnCmdFun04.
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/RemoveProduct"
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");

                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Charset", "UTF-8");

                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                OutputStream outputStream = httpConn.getOutputStream();
                outputStream.write(requestStringBytes);
                outputStream.close();
                // Blocks until the server has answered the removal.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {
                        // 构建一个集合，用来存储本次修改以后的状态
                        // GAKEY_MYPROD_IDX
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        // The row index goes back so the receiver can drop that row.
                        // PRODUCT_DELETE_SUCCESS is what sets this apart from a disconnect.
                        map_data_02.put("GAKEY_MYPROD_IDX", nIdx);

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_SUCCESS);
                        map_reslut.put("GAKEY_LOAD_DATA", map_data_02);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_FAIL);

                        // A StatusCode of 401 inside the body is reported as "401".
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // Without ErrorList this throws, and the catch's generic failure is sent
                        // instead.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Joins the server errors with full-width commas.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_FAIL);
                    // An HTTP 401 is marked "401" without reading the body.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    // 请求失败
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // All other statuses get code "1".
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception becomes PRODUCT_DELETE_FAIL with code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // The stop message is the last one sent for a delete.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // 从商品字典查询商品，结果码与OnCmdFun01不同
    private void OnCmdFun09() {

        // Runs the same dictionary search as OnCmdFun01 and builds rows with the same keys. The
        // results go out under the LOADLIST_03 codes.
        try {

            {
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
                msg.obj = map_reslut;

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            // 获取数据
            {
                // If the fragment is detached, this throws after the start message has gone out,
                // and finally still sends the stop message.
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                // The query string is built exactly as in OnCmdFun01: productname is URL-encoded,
                // and page number and size are printed from Integers.
                String sServerInterface = String.format("%s%s?productname=%s&pageNo=%s&pageSize=%s",
                        "https://api.vendor-shop.example:2381",
                        "/api/Vendor/SearchProductFromDict",
                        URLEncoder.encode((String)wParam.get("GAKEY_PARAM_PRODUCT_KEY"), "UTF-8"),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGENO")).toString(),
                        ((Integer) wParam.get("GAKEY_PARAM_PAGESIZE")).toString()
                );
                URL acc_url = new URL(sServerInterface);
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                // The token header is set before the connection opens.
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("GET");

                // Blocks until the status line arrives.
                int responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //正常返回

                    StringBuffer sb = new StringBuffer();
                    String readLine;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }

                    responseReader.close();

                    String strResult = sb.toString();
                    // A non-JSON body is reported as LOADLIST_03_FAIL through the catch.
                    JSONObject json_data_01 = new JSONObject(strResult);

                    //如果返回OK
                    if (json_data_01.getInt("StatusCode") == 200) {

                        // 解析返回数据
                        JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                        JSONObject res_map_data_tmp_01 = null;
                        HashMap<String, Object> map_data_tmp_01 = null;
                        // The page is posted only after every row converts, so one bad row fails
                        // the whole page.
                        ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();

                        // Each row needs ProductId, Summary, BarCode and ImagesList, as in
                        // OnCmdFun01.
                        for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {
                            res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);
                            map_data_tmp_01 = new HashMap<String, Object>();
                            map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT", res_map_data_tmp_01);
                            map_data_tmp_01.put("GAKEY_PRODECT_ID", res_map_data_tmp_01.getString("ProductId"));
                            map_data_tmp_01.put("GAKEY_PRODECT_DETIAL", res_map_data_tmp_01.getString("Summary"));
                            map_data_tmp_01.put("GAKEY_PRODECT_BARCODE", res_map_data_tmp_01.getString("BarCode"));
                            map_data_tmp_01.put("GAKEY_IS_SELECTED", false);

                            // ImagesList must be present and must be an array; anything else
                            // throws and fails the page.
                            JSONArray json_arr_01 =  res_map_data_tmp_01.getJSONArray("ImagesList");

                            if (json_arr_01.length() > 0) {
                                // A JSON null as the first element becomes an empty string, the
                                // same as an empty list, so GAKEY_PRODECT_IMAGE_URL is always a
                                // String.
                                map_data_tmp_01.put("GAKEY_PRODECT_IMAGE_URL", json_arr_01.isNull(0) ? "" : json_arr_01.getString(0));
                            } else {
                                map_data_tmp_01.put("GAKEY_PRODECT_IMAGE_URL", "");
                            }

                            arr_data_tmp_01.add(map_data_tmp_01);
                        }

                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_SUCCESS);
                        // Echoes the requested page number with the rows, as the other list loads
                        // do.
                        map_reslut.put("GAKEY_PARAM_PAGENO", wParam.get("GAKEY_PARAM_PAGENO"));
                        map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_FAIL);

                        // Unlike OnCmdFun01, this worker reads the envelope on failure. StatusCode
                        // 401 maps to "401" and anything else maps to "1".
                        if (json_data_01.getInt("StatusCode") == 401) {
                            map_reslut.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                        }

                        // ErrorList must exist here; if it is missing, the catch's generic failure
                        // is sent instead.
                        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");

                        if (arr_json_01.length() < 1) {
                            map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                        } else {
                            StringBuilder sb_01 = new StringBuilder();

                            // Example: ["A","B"] gives "A，B". An empty list falls back to Message
                            // above.
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                                sb_01.append(arr_json_01.getString(i_01));

                                if (i_01 < arr_json_01.length() - 1) {
                                    sb_01.append("，");
                                }
                            }

                            map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }

                        msg.obj = map_reslut;

                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
                //登录失败
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_FAIL);
                    // An HTTP 401 is marked "401" and the body is not read.
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // Every other status gets code "1".
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                    msg.obj = map_reslut;

                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            // Covers missing inputs, network errors and bad rows alike, all as code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // The stop message follows whichever result was posted.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }



    }
}
