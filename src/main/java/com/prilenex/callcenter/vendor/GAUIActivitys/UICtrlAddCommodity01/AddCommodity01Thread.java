/*
 * Runs off the UI thread and builds a JSON product from the map the screen passed in. It POSTs
 * that product and reports the outcome to AddCommodity01Handler as messages whose obj is a HashMap
 * keyed by "GAKEY_COMMAND_CODE". Between the start and stop messages, exactly one success or
 * failure message is sent on every path. A failure also carries "GAKEY_ERROR_CODE" ("401" or "1")
 * and a "GAKEY_ERROR_MESSAGE" for the handler to show.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.FormFile;
import com.prilenex.callcenter.vendor.GAUtils.Base64Util;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves a new product (command 8194): POST /api/Vendor/NewProduct with the fields the screen
 * collected and its pictures as Base64. Posts 257, then 4099 or 4100, and always 258.
 */
public class AddCommodity01Thread implements Runnable {

    private AddCommodity01Handler handler = null;
    private HashMap<String, Object> wParam = null;

    public AddCommodity01Thread(AddCommodity01Handler handler, HashMap<String, Object> wParam) {
        this.handler = handler;
        this.wParam = wParam;
    }

    @Override
    public void run() {
        // Any other command code, or a map without one, makes the run do nothing and send no
        // message at all.
        if (wParam != null && wParam.get("GAKEY_COMMAND_CODE") != null) {
            // The value must be an Integer, which the cast unboxes.
            int nCmd = (int) wParam.get("GAKEY_COMMAND_CODE");
            if (nCmd == ADDCOMMODITY01PARAMS.COMMAND_SAVE) {
                OnCmdSave();
            }
        }
    }

    //保存商品
    private void OnCmdSave() {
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

            // The application object supplies the session token that is sent in the Token header
            // below.
            GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();

            // 商品图片（跳过空的图片位）
            JSONArray json_arr_01 = new JSONArray();
            FormFile[] arr_files = (FormFile[]) wParam.get("pictures");
            // Picture slots are kept in array order, and a null slot or one without a filePath is
            // skipped, so Pictures may be an empty array. For example, slots [A, null, B] give two
            // entries, A then B. If "pictures" is missing, the exception lands in the catch below
            // and the save is reported as failed with code "1".
            for (int i_01 = 0; i_01 < arr_files.length; i_01++) {
                if (arr_files[i_01] != null && arr_files[i_01].filePath != null) {
                    JSONObject json_obj_02 = new JSONObject();
                    json_obj_02.put("UploadFileName", arr_files[i_01].fileName);
                    // Each picture travels inside the JSON body as a Base64 string next to its
                    // upload name, not as a separate multipart part.
                    json_obj_02.put("ImageBase64String", Base64Util.encodeBase64File(arr_files[i_01].filePath));
                    json_arr_01.put(json_obj_02);
                }
            }

            JSONObject json_obj_01 = new JSONObject();
            // Values go in exactly as the screen stored them. JSONObject.put removes a key whose
            // value is null, so an unset field is left out of the request rather than sent as
            // null.
            json_obj_01.put("CategoryId", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_CLASS));
            json_obj_01.put("BarCode", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_BARCODE));
            json_obj_01.put("Summary", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_NAME));
            json_obj_01.put("Brand", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_BRAND));
            json_obj_01.put("Standard", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_STANDARD));
            json_obj_01.put("Unit", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_UNIT));
            json_obj_01.put("PackageUnit", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_PACK));
            json_obj_01.put("Count", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_COUNT));
            json_obj_01.put("Price", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_PRICE));
            json_obj_01.put("Discount", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_DISCOUNT));
            json_obj_01.put("OtherInfo", wParam.get(ADDCOMMODITY01PARAMS.KEY_PROD_OTHER_INFO));
            json_obj_01.put("Pictures", json_arr_01);
            String str_reqdata = json_obj_01.toString();

            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-shop.example:2381",
                    "/api/Vendor/NewProduct"
            );
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");

            // Content-length must be the UTF-8 byte count, not the character count, because fields
            // may hold Chinese text. For example, two Chinese characters take six bytes.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();
            // Reading the response code completes the request and blocks until the server replies.
            int responseCode = httpConn.getResponseCode();

            // Any HTTP status other than 200, including redirects, goes to the failure branch
            // further down.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    // Lines are joined with "\n", which the JSON parser treats as whitespace.
                    sb.append(readLine).append("\n");
                }
                responseReader.close();

                JSONObject json_data_01 = new JSONObject(sb.toString());
                // Success is decided by the StatusCode inside the body, so an HTTP 200 alone is
                // not enough.
                if (json_data_01.getInt("StatusCode") == 200) {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ADDCOMMODITY01PARAMS.COMMAND_SAVE_SUCCESS);
                    msg.obj = map_reslut;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ADDCOMMODITY01PARAMS.COMMAND_SAVE_FAIL);
                    // Only a StatusCode of 401 is passed on as "401". Every other code becomes
                    // "1", which the handler shows as a toast.
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    // With an empty ErrorList the body's Message is shown. Otherwise the entries
                    // are joined with a full-width comma and no trailing one, so ["a","b","c"]
                    // gives "a，b，c".
                    if (arr_json_01.length() < 1) {
                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {
                        StringBuilder sb_01 = new StringBuilder();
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
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ADDCOMMODITY01PARAMS.COMMAND_SAVE_FAIL);
                // An HTTP 401 maps to the same "401" as a StatusCode of 401, so either one sends
                // the user to log on again.
                map_reslut.put("GAKEY_ERROR_CODE", responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ? "401" : "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Every thrown failure ends here with the generic text and code "1", for example no
            // network, a body that is not JSON, or a missing key such as StatusCode.
            e.printStackTrace();
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ADDCOMMODITY01PARAMS.COMMAND_SAVE_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // Sent after the result message on every path, so the handler dismisses the dialog
            // only after it has reacted to the result.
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
