/*
 * Lays out one order as a list. It starts with a customer header row, then one row per product,
 * then a delivery-note row, a price-summary row, a further layout row and an order-time row. All
 * data comes from a single HashMap. The products come from the list stored under KEY_PRODUCT_LIST,
 * and each product is itself a map keyed by the KEY_PRODUCT_ constants. getCount sets the row plan
 * as five fixed rows plus the product count, and getView picks each row's layout by comparing the
 * position against that count, so the two must stay in step.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter05 extends BaseAdapter {
    private Context context = null;
    /**
     * The whole order. Cells read it on every getView call, so changes made to the map appear on
     * the next redraw.
     */
    private HashMap<String, Object> map_data_01 = null;
    private LayoutInflater listContainer = null;

    // 加载HashMap<String, Object>各字段的定义 [头像、姓名、等级、地址、联系方式]
    public static final String KEY_HEAD_IMAGE_URL   = "GAKEY_HEAD_IMAGE_URL";
    public static final String KEY_USER_NAME        = "GAKEY_USER_NAME";
    /**
     * Read as an Integer; a value from 1 to 5 shows one of the five level icons in the header.
     */
    public static final String KEY_USER_LEVEL       = "GAKEY_USER_LEVEL";
    public static final String KEY_USER_ADDRESS     = "GAKEY_USER_ADDRESS";
    public static final String KEY_USER_MOBILE      = "GAKEY_USER_MOBILE";
    /**
     * Read as a Double and subtracted from the product total in the price row.
     */
    public static final String KEY_COUPON           = "GAKEY_COUPON";
    public static final String KEY_ORDER_STATUS     = "GAKEY_ORDER_STATUS";

    public static final String KEY_CUSTOM_NOTE                  = "GAKEY_CUSTOM_NOTE";
    public static final String KEY_ORDER_TIME                   = "GAKEY_ORDER_TIME";
    public static final String KEY_DELIVER_TIME                 = "GAKEY_DELIVER_TIME";
    public static final String KEY_PRODUCT_LIST                 = "GAKEY_PRODUCT_LIST";

    // 存储的商品信息的字段描述 - GAKEY_PRODUCT_LIST: 列表的项
    public static final String KEY_PRODUCT_IMAGE_URL            = "GAKEY_PRODUCT_IMAGE_URL";
    public static final String KEY_PRODUCT_DESCRIPTION          = "GAKEY_PRODUCT_DESCRIPTION";
    public static final String KEY_PRODUCT_UNIT_PRICE           = "GAKEY_PRODUCT_UNIT_PRICE";
    public static final String KEY_PRODUCT_COUNT                = "GAKEY_PRODUCT_COUNT";

    public GAAdapter05(Context context, HashMap<String, Object> data) {
        this.context=context;
        listContainer= LayoutInflater.from(context);
        map_data_01 = data;
    }

    public int getCount() {
        // Five rows do not come from products: the header at 0 and the last four. A missing
        // product list counts as no products, so 3 products give 8 rows and none gives 5.
        int nResult = 5;
        ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
        if (arr_data_01 != null)
        {
            nResult += arr_data_01.size();
        }
        return nResult;
    }

    public Object getItem(int position) {
        Object reslutitem = null;
        int nCount = getCount();
        // Only product rows return a map. With 3 products (count 8), positions 1 to 3 map to list
        // indices 0 to 2, while positions 0 and 4 to 7 return null.
        if (position == 0
            || position == nCount - 1 // 订单及送货时间
            || position == nCount - 2
            || position == nCount - 3 // 价格信息
            || position == nCount - 4 // 配送说明信息
            )
        {

        }
        else
        {
            ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
            // The offset of one skips the header row.
            reslutitem = arr_data_01.get(position-1);
        }
        return reslutitem;
    }

    public long getItemId(int position) {
        return position;
    }

    // 创建View方法
    public View getView(int position, View convertView, ViewGroup parent){
        // A new cell is inflated for every position and convertView is never reused, so each row's
        // layout depends only on its position.
        LayoutInflater listContainer = LayoutInflater.from(context);

        View cellview;
        int nCount = getCount();
        // Header cell: avatar, name, address, mobile number and level, all read straight from the
        // order map.
        if (position == 0)
        {
            cellview = listContainer.inflate(R.layout.listview_cell_type_0006, null);
            ImageView imageview_01 = (ImageView)cellview.findViewById(R.id.imageview_01);
            ImageView imageview_level_01 = (ImageView)cellview.findViewById(R.id.imageview_level_01);
            ImageView imageview_level_02 = (ImageView)cellview.findViewById(R.id.imageview_level_02);
            ImageView imageview_level_03 = (ImageView)cellview.findViewById(R.id.imageview_level_03);
            ImageView imageview_level_04 = (ImageView)cellview.findViewById(R.id.imageview_level_04);
            ImageView imageview_level_05 = (ImageView)cellview.findViewById(R.id.imageview_level_05);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)cellview.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView)cellview.findViewById(R.id.textview_03);
            ImageButton imagebutton_02 = (ImageButton)cellview.findViewById(R.id.imagebutton_02);

            textview_01.setText((String)map_data_01.get(KEY_USER_NAME));
            textview_02.setText((String)map_data_01.get(KEY_USER_ADDRESS));
            textview_03.setText((String)map_data_01.get(KEY_USER_MOBILE));

            GAApplication application_01 = GAApplication.getInstance();
            // Loads the avatar from KEY_HEAD_IMAGE_URL, with one placeholder used for all three
            // image states.
            application_01.SyncLoadImage(imageview_01, (String)map_data_01.get(KEY_HEAD_IMAGE_URL),
                    R.mipmap.control_image_icon_00045,
                    R.mipmap.control_image_icon_00045,
                    R.mipmap.control_image_icon_00045);


            // All five level icons start hidden so at most one shows. A level outside 1 to 5
            // leaves all of them hidden, and a missing level throws when unboxed.
            imageview_level_01.setVisibility(View.GONE);
            imageview_level_02.setVisibility(View.GONE);
            imageview_level_03.setVisibility(View.GONE);
            imageview_level_04.setVisibility(View.GONE);
            imageview_level_05.setVisibility(View.GONE);

            Integer nLevel = (Integer)map_data_01.get(KEY_USER_LEVEL);
            if (nLevel.intValue() == 1)
            {
                imageview_level_01.setVisibility(View.VISIBLE);
            }
            else if (nLevel.intValue() == 2)
            {
                imageview_level_02.setVisibility(View.VISIBLE);
            }
            else if (nLevel.intValue() == 3)
            {
                imageview_level_03.setVisibility(View.VISIBLE);
            }
            else if (nLevel.intValue() == 4)
            {
                imageview_level_04.setVisibility(View.VISIBLE);
            }
            else if (nLevel.intValue() == 5)
            {
                imageview_level_05.setVisibility(View.VISIBLE);
            }

            // The mobile number travels in the button tag, and the tap builds a "tel:" URI from
            // it. ACTION_DIAL opens the dialer with it, which needs no call permission.
            imagebutton_02.setTag((String)map_data_01.get(KEY_USER_MOBILE));
            imagebutton_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton imbbutton = (ImageButton)v;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+(String)imbbutton.getTag()));
                    context.startActivity(intent);
                }
            });
        }
        else if (position == nCount - 4)
        {
            // Delivery-note row: shows KEY_CUSTOM_NOTE as given.
            cellview = listContainer.inflate(R.layout.listview_cell_type_0016, null);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            textview_01.setText((String)map_data_01.get(KEY_CUSTOM_NOTE));
        }
        else if (position == nCount - 3)
        {
            cellview = listContainer.inflate(R.layout.listview_cell_type_0009, null);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)cellview.findViewById(R.id.textview_02);

            // Sums unit price times count over all products, which needs KEY_PRODUCT_LIST to hold
            // a list. For example, 10.00 x 2 plus 5.50 x 1 gives 25.50.
            int i = 0;
            double total_pic = 0.0f;
            ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
            for (i=0; i<tmp_arr_data_01.size(); i++)
            {
                HashMap<String, Object> tmp_row_01 = tmp_arr_data_01.get(i);
                double dblSinglePrice = (Double)((Double)tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE)).doubleValue();
                int nNumber = (Integer)((Integer)tmp_row_01.get(KEY_PRODUCT_COUNT)).intValue();
                total_pic += (dblSinglePrice * nNumber);
            }

            // With a 5.00 coupon, that total prints as "¥ 25.50 - 优惠券 ¥ 5.00 = ¥ 20.50".
            // KEY_COUPON must hold a Double, and textview_01 keeps its layout text.
            textview_02.setText(String.format("¥ %.2f - 优惠券 ¥ %.2f = ¥ %.2f", total_pic, (Double)map_data_01.get(KEY_COUPON), (total_pic - (Double)map_data_01.get(KEY_COUPON))));
        }
        else if (position == nCount - 2)
        {
            // This row shows the layout as inflated; nothing from the order map is written into
            // it.
            cellview = listContainer.inflate(R.layout.listview_cell_type_0010, null);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)cellview.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView)cellview.findViewById(R.id.textview_03);
        }
        else if (position == nCount - 1)
        {
            cellview = listContainer.inflate(R.layout.listview_cell_type_0012, null);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)cellview.findViewById(R.id.textview_02);

            // Times are formatted with %s, so any object type is accepted and a missing value
            // prints as null.
            textview_01.setText(String.format("订单生成时间：%s", map_data_01.get(KEY_ORDER_TIME)));
            textview_02.setText(String.format("送货时间：%s", map_data_01.get(KEY_DELIVER_TIME)));
        }
        else
        {
            // Product row: position p shows list index p - 1.
            cellview = listContainer.inflate(R.layout.listview_cell_type_0008, null);

            ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
            HashMap<String, Object> tmp_row_01 = tmp_arr_data_01.get(position-1);

            ImageView imageview_01 = (ImageView)cellview.findViewById(R.id.imageview_01);
            TextView textview_01 = (TextView)cellview.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)cellview.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView)cellview.findViewById(R.id.textview_03);
            TextView textview_04 = (TextView)cellview.findViewById(R.id.textview_04);
            TextView textview_05 = (TextView)cellview.findViewById(R.id.textview_05);

            textview_01.setText((String)tmp_row_01.get(KEY_PRODUCT_DESCRIPTION));
            // %.2f needs a Double and %d needs an Integer; any other numeric type makes
            // String.format throw.
            textview_03.setText(String.format("%.2f", tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE)));
            textview_05.setText(String.format("%d", tmp_row_01.get(KEY_PRODUCT_COUNT)));

            GAApplication application_01 = GAApplication.getInstance();
            // The product image is only requested when the application instance exists.
            if (application_01 != null)
            {
                application_01.SyncLoadImage(imageview_01, (String)tmp_row_01.get(KEY_PRODUCT_IMAGE_URL),
                        R.mipmap.control_image_icon_00045,
                        R.mipmap.control_image_icon_00045,
                        R.mipmap.control_image_icon_00045);
            }
        }
        return cellview;
    }
}
