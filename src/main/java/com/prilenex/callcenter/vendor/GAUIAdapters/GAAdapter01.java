/*
 * Feeds an Android list with order rows, each built from a HashMap looked up by the KEY_ constants
 * declared at the bottom. The list's size and an optional "show more" flag decide the row count:
 * when the flag is on, one extra end row is added after the data. getView fills each data row by
 * switching status labels and sections on the status code string, then fills up to six product
 * slots from a nested list of product maps, loading their images through GAApplication. Callers
 * change the flag with setbShowMore; the adapter does not change it itself.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter01 extends BaseAdapter {

    /**
     * If either argument is null the fields stay null, and getCount then reports zero rows, so the
     * list shows nothing instead of failing.
     */
    public GAAdapter01(Context context, ArrayList<HashMap<String, Object>> data){
        if(context != null && data != null ) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            listItems = data;
        }
    }

    /**
     * Counts rows from listItems plus one end row when bShowMore is set; for example 4 items with
     * the flag on gives 5.
     */
    @Override
    public int getCount() {
        int nRowCnt = 0;

        if( listItems != null )
        {
            if(!bShowMore)
            {
                nRowCnt = listItems.size();
            }
            else
            {
                nRowCnt = listItems.size()+1; //List end row
            }
        }

        return nRowCnt;
    }

    @Override
    public Object getItem(int i) {
        Object reslutitem = null;

        // When the end row is shown, its position (equal to listItems.size()) gets null here
        // instead of a map, since it has no backing data.
        if( !bShowMore || (bShowMore && i < listItems.size()) ) {
            reslutitem = listItems.get(i);
        }

        return reslutitem;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position alone decides the row: with bShowMore on and i at or past the data size, the
     * end-row layout is used; otherwise an order row is filled from listItems.get(i). A new view
     * is inflated for every call and the view argument is not used.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View return_v = null;
        // The inflater is fetched again from the stored context on every call, replacing the
        // field's value.
        listContainer = LayoutInflater.from(context);

        if(bShowMore && ((bShowMore && i >= listItems.size())) )  //List end row
        {
            return_v = listContainer.inflate(R.layout.listview_cell_type_0005, null);
        }
        else {
            return_v = listContainer.inflate(R.layout.listview_cell_type_0001, null);

            TextView txtOrderId = (TextView) return_v.findViewById(R.id.txtview_order_id);
            TextView txtOrderStatusSucc = (TextView) return_v.findViewById(R.id.txtview_order_success);
            TextView txtOrderStatusFail = (TextView) return_v.findViewById(R.id.txtview_order_fail);
            TextView txtOrderStatusRefund = (TextView) return_v.findViewById(R.id.txtview_order_refund);
            TextView txtOrderStatusFlush = (TextView) return_v.findViewById(R.id.txtview_order_flush);

            RelativeLayout rlProduct01 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_01);
            RelativeLayout rlProduct02 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_02);
            RelativeLayout rlProduct03 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_03);
            RelativeLayout rlProduct04 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_04);
            RelativeLayout rlProduct05 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_05);
            RelativeLayout rlProduct06 = (RelativeLayout) return_v.findViewById(R.id.relativelayout_product_06);
            ImageView ivProduct01 = (ImageView) return_v.findViewById(R.id.imageview_product_01);
            ImageView ivProduct02 = (ImageView) return_v.findViewById(R.id.imageview_product_02);
            ImageView ivProduct03 = (ImageView) return_v.findViewById(R.id.imageview_product_03);
            ImageView ivProduct04 = (ImageView) return_v.findViewById(R.id.imageview_product_04);
            ImageView ivProduct05 = (ImageView) return_v.findViewById(R.id.imageview_product_05);
            ImageView ivProduct06 = (ImageView) return_v.findViewById(R.id.imageview_product_06);
            TextView tvProduct01 = (TextView) return_v.findViewById(R.id.txtview_product_01);
            TextView tvProduct02 = (TextView) return_v.findViewById(R.id.txtview_product_02);
            TextView tvProduct03 = (TextView) return_v.findViewById(R.id.txtview_product_03);
            TextView tvProduct04 = (TextView) return_v.findViewById(R.id.txtview_product_04);
            TextView tvProduct05 = (TextView) return_v.findViewById(R.id.txtview_product_05);
            TextView tvProduct06 = (TextView) return_v.findViewById(R.id.txtview_product_06);
            HorizontalScrollView horizontalscrollview_01 = (HorizontalScrollView) return_v.findViewById(R.id.horizontalscrollview_01);
            TableLayout tablelayout_01 = (TableLayout) return_v.findViewById(R.id.tablelayout_01);

            TextView textview_01 = (TextView) return_v.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) return_v.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView) return_v.findViewById(R.id.textview_03);

            // Each order map must hold KEY_ORDER_ID and a product list under KEY_PRODUCT_LIST; the
            // status and text keys may be missing.
            HashMap<String, Object> item = listItems.get(i);

            txtOrderId.setText((String) item.get(KEY_ORDER_ID));
            // Exactly one of the four status labels is shown per status code: "3" shows the
            // success label, "10" the fail label, "11" and "13" the refund label, "12" the flush
            // label, and any other value or a missing code shows none.
            if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("3") )
            {
                txtOrderStatusSucc.setVisibility(View.VISIBLE);
                txtOrderStatusFail.setVisibility(View.GONE);
                txtOrderStatusRefund.setVisibility(View.GONE);
                txtOrderStatusFlush.setVisibility(View.GONE);

                // The horizontal scroll view and the table are swapped per status: every listed
                // code hides the scroll view, and every listed code except "10" shows the table
                // and textview_03.
                horizontalscrollview_01.setVisibility(View.GONE);
                tablelayout_01.setVisibility(View.VISIBLE);
                textview_03.setVisibility(View.VISIBLE);
            }
            else if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("10") )
            {
                txtOrderStatusSucc.setVisibility(View.GONE);
                txtOrderStatusFail.setVisibility(View.VISIBLE);
                txtOrderStatusRefund.setVisibility(View.GONE);
                txtOrderStatusFlush.setVisibility(View.GONE);

                // For code "10" the table, the scroll view and textview_03 are all hidden, so only
                // the order id, label and products remain.
                horizontalscrollview_01.setVisibility(View.GONE);
                tablelayout_01.setVisibility(View.GONE);
                textview_03.setVisibility(View.GONE);
            }
            else if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("11") )
            {
                txtOrderStatusSucc.setVisibility(View.GONE);
                txtOrderStatusFail.setVisibility(View.GONE);
                txtOrderStatusRefund.setVisibility(View.VISIBLE);
                txtOrderStatusFlush.setVisibility(View.GONE);

                horizontalscrollview_01.setVisibility(View.GONE);
                tablelayout_01.setVisibility(View.VISIBLE);
                textview_03.setVisibility(View.VISIBLE);
            }
            else if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("13") )
            {
                txtOrderStatusSucc.setVisibility(View.GONE);
                txtOrderStatusFail.setVisibility(View.GONE);
                txtOrderStatusRefund.setVisibility(View.VISIBLE);
                txtOrderStatusFlush.setVisibility(View.GONE);

                horizontalscrollview_01.setVisibility(View.GONE);
                tablelayout_01.setVisibility(View.VISIBLE);
                textview_03.setVisibility(View.VISIBLE);
            }
            else if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("12") )
            {
                txtOrderStatusSucc.setVisibility(View.GONE);
                txtOrderStatusFail.setVisibility(View.GONE);
                txtOrderStatusRefund.setVisibility(View.GONE);
                txtOrderStatusFlush.setVisibility(View.VISIBLE);

                horizontalscrollview_01.setVisibility(View.GONE);
                tablelayout_01.setVisibility(View.VISIBLE);
                textview_03.setVisibility(View.VISIBLE);

                // These clears are overwritten by the text steps below whenever those keys are
                // present, so the same clear is repeated after them.
                textview_02.setText("");
                textview_03.setText("");
            }
            else
            {
                txtOrderStatusSucc.setVisibility(View.GONE);
                txtOrderStatusFail.setVisibility(View.GONE);
                txtOrderStatusRefund.setVisibility(View.GONE);
                txtOrderStatusFlush.setVisibility(View.GONE);

                // Only the fallback branch shows the horizontal scroll view, so a row with no
                // status code or an unlisted one looks different from every known status.
                horizontalscrollview_01.setVisibility(View.VISIBLE);
                tablelayout_01.setVisibility(View.GONE);
                textview_03.setVisibility(View.GONE);
            }

            // Each text view is only set when its key maps to a value; a missing key leaves the
            // layout's own text in place.
            if((String) item.get(KEY_TEXTVALIE_01) != null)
            {
                textview_01.setText((String) item.get(KEY_TEXTVALIE_01));
            }

            if((String) item.get(KEY_TEXTVALIE_02) != null)
            {
                textview_02.setText((String) item.get(KEY_TEXTVALIE_02));
            }

            if((String) item.get(KEY_TEXTVALIE_03) != null)
            {
                textview_03.setText((String) item.get(KEY_TEXTVALIE_03));
            }

            // This runs after the three text values are applied so that a status "12" row always
            // ends with textview_02 and textview_03 empty, whatever the map holds.
            if( item.get(KEY_STATUS_CODE) != null && ((String) item.get(KEY_STATUS_CODE)).equals("12") )
            {
                textview_02.setText("");
                textview_03.setText("");
            }

            // The same application instance loads all six product images for this row.
            GAApplication application_01 = GAApplication.getInstance();
            // Product maps are read by index 0 to 5 into the six fixed slots; entries past the
            // sixth are not shown.
            ArrayList<HashMap<String, Object>> prod_data_01 = (ArrayList) item.get(KEY_PRODUCT_LIST);

            // Each slot is shown only when the list is long enough to reach it; for example 2
            // products show slots 1 and 2 and hide slots 3 to 6.
            if(prod_data_01.size() > 0)
            {
                rlProduct01.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(0);
                tvProduct01.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                // The same placeholder drawable is passed for all three drawable arguments of
                // SyncLoadImage.
                application_01.SyncLoadImage(ivProduct01, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                // Visibility is set in both branches so each slot's state comes from the data and
                // not from the layout's default.
                rlProduct01.setVisibility(View.GONE);
            }

            if(prod_data_01.size() > 1)
            {
                rlProduct02.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(1);
                tvProduct02.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                application_01.SyncLoadImage(ivProduct02, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                rlProduct02.setVisibility(View.GONE);
            }

            if(prod_data_01.size() > 2)
            {
                rlProduct03.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(2);
                tvProduct03.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                application_01.SyncLoadImage(ivProduct03, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                rlProduct03.setVisibility(View.GONE);
            }

            if(prod_data_01.size() > 3)
            {
                rlProduct04.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(3);
                tvProduct04.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                application_01.SyncLoadImage(ivProduct04, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                rlProduct04.setVisibility(View.GONE);
            }

            if(prod_data_01.size() > 4)
            {
                rlProduct05.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(4);
                tvProduct05.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                application_01.SyncLoadImage(ivProduct05, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                rlProduct05.setVisibility(View.GONE);
            }

            if(prod_data_01.size() > 5)
            {
                rlProduct06.setVisibility(View.VISIBLE);
                HashMap<String, Object> map_product_01 = prod_data_01.get(5);
                tvProduct06.setText((String) map_product_01.get(KEY_PRODUCT_DESCRIPTION));
                application_01.SyncLoadImage(ivProduct06, (String) map_product_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);
            }
            else
            {
                rlProduct06.setVisibility(View.GONE);
            }
        }

        return return_v;
    }


    /**
     * The flag read by getCount, getItem and getView to decide whether the end row exists.
     */
    public boolean isbShowMore() {
        return bShowMore;
    }

    /**
     * Changing the flag changes getCount by one, so the list needs to be refreshed for the new
     * count to take effect.
     */
    public void setbShowMore(boolean bShowMore) {
        this.bShowMore = bShowMore;
    }

    /* DATA MEMBER */
    private Context context = null;
    /**
     * The list passed in the constructor, kept by reference rather than copied.
     */
    private ArrayList<HashMap<String, Object>> listItems = null;
    private boolean bShowMore = false;   // whether the 更多按鈕 row is shown
    /**
     * Set in the constructor and replaced on each getView call.
     */
    private LayoutInflater listContainer = null;

    /* TAG */
    public final static String KEY_ORDER_ID = "GAKEY_ORDER_ID";
    /**
     * Status codes are compared as strings, so the value stored here must be a String such as "3";
     * another type would fail the cast.
     */
    public final static String KEY_STATUS_CODE = "GAKEY_STATUS_CODE";
    public final static String KEY_ORDERSTATUS_SUCCESS = "success";
    public final static String KEY_ORDERSTATUS_FAIL = "fail";
    public final static String KEY_ORDERSTATUS_REFUND = "refund";
    public final static String KEY_ORDERSTATUS_NULL = "null_type";

    public final static String KEY_TEXTVALIE_01 = "GAKEY_TEXTVALIE_01";
    public final static String KEY_TEXTVALIE_02 = "GAKEY_TEXTVALIE_02";
    public final static String KEY_TEXTVALIE_03 = "GAKEY_TEXTVALIE_03";

    /**
     * The value stored under this key must be a list of maps using the KEY_PRODUCT_ keys.
     */
    public final static String KEY_PRODUCT_LIST = "GAKEY_KEY_PRODUCT_LIST";
    public final static String KEY_PRODUCT_IMAGE_URL = "GAKEY_PRODUCT_IMAGE_URL";
    public final static String KEY_PRODUCT_DESCRIPTION = "GAKEY_PRODUCT_DESCRIPTION";
    public final static String KEY_PRODUCT_REQUIREMENT = "GAKEY_PRODUCT_REQUIREMENT";
    public final static String KEY_ADDRESS_FROM = "GAKEY_ADDRESS_FROM";
    public final static String KEY_ADDRESS_TO = "GAKEY_ADDRESS_TO";
    public final static String KEY_MOBILE_FROM = "GAKEY_MOBILE_FROM";
    public final static String KEY_MOBILE_TO = "GAKEY_MOBILE_TO";

    public final static String KEY_ORDER_JSONOBJECT = "GAKEY_ORDER_JSONOBJECT";

}
