/*
 * Fills an Android list with an order summary built from one HashMap. The list has a header row
 * for the user, one row for each entry in the KEY_PRODUCT_LIST list, a price-total row and a final
 * row. getCount adds three fixed rows to the product count, and both getItem and getView map list
 * position p to product index p - 1, so the first product appears at position 1. A product row can
 * also show an errand block, whose title and body come from getRunErrandsNoteTitle and
 * getRunErrandsNote, chosen by an integer errand type parsed from that row. Values are read from
 * the shared map each time a row is built, so the map's current contents decide what each new row
 * shows.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter06
        extends BaseAdapter {
    private Context context = null;
    /**
     * Data map for every row; the constructor stores the caller's reference as given, and all
     * reads below go through it.
     */
    private HashMap<String, Object> map_data_01 = null;

    /**
     * Errand type codes compared with the integer parsed from KEY_DELIVER_TYPE. A value of 0, or
     * text that does not parse, hides the errand block. Any other code not listed here shows the
     * block with an empty title and an empty note.
     */
    public static final int RUN_ERRANDS_HELP_ME_BUY = 1;
    public static final int RUN_ERRANDS_HELP_ME_DELIVERY = 2;
    public static final int RUN_ERRANDS_HELP_ME_FETCH = 3;

    /**
     * Top-level keys for the header row: the avatar URL, name and address are read as Strings, and
     * the level as an Integer in the range 1 to 5.
     */
    public static final String KEY_HEAD_IMAGE_URL = "GAKEY_HEAD_IMAGE_URL";
    public static final String KEY_USER_NAME = "GAKEY_USER_NAME";
    public static final String KEY_USER_ADDRESS = "GAKEY_USER_ADDRESS";
    public static final String KEY_USER_LEVEL = "GAKEY_USER_LEVEL";

    /**
     * Top-level key for an ArrayList of per-product HashMaps; when it is absent, the list has no
     * product rows.
     */
    public static final String KEY_PRODUCT_LIST = "GAKEY_PRODUCT_LIST";

    /**
     * Per-product keys. The total row casts the unit price to Double and the count to Integer, so
     * they must hold those types.
     */
    public static final String KEY_PRODUCT_IMAGE = "GAKEY_PRODUCT_IMAGE";
    public static final String KEY_PRODUCT_IMAGE_URL = "GAKEY_PRODUCT_IMAGE_URL";
    public static final String KEY_PRODUCT_DESCRIPTION = "GAKEY_PRODUCT_DESCRIPTION";
    public static final String KEY_PRODUCT_UNIT_PRICE = "GAKEY_PRODUCT_UNIT_PRICE";
    public static final String KEY_PRODUCT_COUNT = "GAKEY_PRODUCT_COUNT";

    /**
     * Top-level Double that the total row subtracts from the product sum.
     */
    public static final String KEY_COUPON = "GAKEY_COUPON";

    // 跑腿代办类型
    public static final String KEY_DELIVER_TYPE = "GAKEY_DELIVER_TYPE";
    // 把我的东西从……，运送到……
    public static final String KEY_ADDRESS_FROM = "GAKEY_ADDRESS_FROM";
    // 电话……
    public static final String KEY_MOBILE_FROM = "GAKEY_MOBILE_FROM";
    // 到……
    public static final String KEY_ADDRESS_TO = "GAKEY_ADDRESS_TO";
    // 电话……
    public static final String KEY_MOBILE_TO = "GAKEY_MOBILE_TO";

    // 拿多少钱的货……
    public static final String KEY_GOOD_PRICE = "GAKEY_GOOD_PRICE";
    // 备注……
    public static final String KEY_PRODUCT_REQUIREMENT = "GAKEY_PRODUCT_REQUIREMENT";

    private LayoutInflater listContainer = null;

    /**
     * Keeps the context for inflating rows and for the string lookups in the errand methods, and
     * keeps the map for all later reads.
     */
    public GAAdapter06(Context context,
                       HashMap<String, Object> data) {
        // 给上下文赋值
        this.context = context;

        // 创建布局视图
        this.listContainer = LayoutInflater.from(context);

        // 给业务数据赋值
        this.map_data_01 = data;
    }

    @Override
    public int getCount() {
        // Three fixed rows (header, total, last) plus one for each product; for example, 2
        // products give 5 rows at positions 0 to 4.
        int nResult = 3;
        ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>) this
                .map_data_01.get(KEY_PRODUCT_LIST);
        // A missing product list counts as zero products, so the count stays at 3.
        if (arr_data_01 != null) {
            nResult += arr_data_01.size();
        }
        return (nResult);
    }

    @Override
    public Object getItem(int position) {
        int nCount = this.getCount();

        Object item = null;
        // Positions 0, nCount-2 and nCount-1 are the fixed rows, and null is returned for them.
        if ((position == 0) || (position == (nCount - 1))
                || (position == (nCount - 2))) {
            ;
        } else {
            ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>) this
                    .map_data_01.get(KEY_PRODUCT_LIST);

            // Product i sits at position i+1; with 2 products, positions 1 and 2 return indexes 0
            // and 1.
            item = arr_data_01.get(position - 1);
        }
        return (item);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot and not the product when the
        // list changes.
        return (position);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        View cell = null;

        LayoutInflater listContainer = LayoutInflater.from(this.context);

        // The row kind is chosen by comparing the position with the count: 0 is the header,
        // nCount-2 the total, nCount-1 the last row, and any other position a product. With no
        // products, nCount is 3 and positions 0, 1 and 2 are header, total and last, with no
        // product row.
        int nCount = this.getCount();
        if (position == 0) {
            // A fresh view is inflated on every call without a parent; convertView is not reused.
            cell = listContainer.inflate(R.layout.listview_cell_type_0007, null);

            ImageView imageview_01 = (ImageView) cell.findViewById(R.id.imageview_01);
            ImageView imageview_level_01 = (ImageView) cell.findViewById(R.id.imageview_level_01);
            ImageView imageview_level_02 = (ImageView) cell.findViewById(R.id.imageview_level_02);
            ImageView imageview_level_03 = (ImageView) cell.findViewById(R.id.imageview_level_03);
            ImageView imageview_level_04 = (ImageView) cell.findViewById(R.id.imageview_level_04);
            ImageView imageview_level_05 = (ImageView) cell.findViewById(R.id.imageview_level_05);
            TextView textview_01 = (TextView) cell.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) cell.findViewById(R.id.textview_02);

            // 用户头像
            GAApplication application_01 = GAApplication.getInstance();
            // Loads the avatar from the URL in the map, passing the same mipmap resource for all
            // three resource arguments.
            application_01.SyncLoadImage(imageview_01,
                    (String) this.map_data_01.get(KEY_HEAD_IMAGE_URL),
                    R.mipmap.control_image_icon_00045,
                    R.mipmap.control_image_icon_00045,
                    R.mipmap.control_image_icon_00045);

            // 用户等级
            imageview_level_01.setVisibility(View.GONE);
            imageview_level_02.setVisibility(View.GONE);
            imageview_level_03.setVisibility(View.GONE);
            imageview_level_04.setVisibility(View.GONE);
            imageview_level_05.setVisibility(View.GONE);
            // The level is unboxed directly, so the key must hold an Integer. The badges were all
            // hidden just above, so at most one of levels 1 to 5 becomes visible, and any other
            // value shows none.
            Integer nLevel = (Integer) this.map_data_01.get(KEY_USER_LEVEL);
            if (nLevel.intValue() == 1) {
                imageview_level_01.setVisibility(View.VISIBLE);
            } else if (nLevel.intValue() == 2) {
                imageview_level_02.setVisibility(View.VISIBLE);
            } else if (nLevel.intValue() == 3) {
                imageview_level_03.setVisibility(View.VISIBLE);
            } else if (nLevel.intValue() == 4) {
                imageview_level_04.setVisibility(View.VISIBLE);
            } else if (nLevel.intValue() == 5) {
                imageview_level_05.setVisibility(View.VISIBLE);
            }

            // 用户名称
            textview_01.setVisibility(View.GONE);
            textview_01.setText((String) this.map_data_01.get(KEY_USER_NAME));

            // 用户住址
            textview_02.setText((String) this.map_data_01.get(KEY_USER_ADDRESS));
        } else if (position == (nCount - 2)) {
            cell = listContainer.inflate(R.layout.listview_cell_type_0009, null);

            TextView textview_01 = (TextView) cell.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) cell.findViewById(R.id.textview_02);

            ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>) this.map_data_01
                    .get(KEY_PRODUCT_LIST);

            // Sums count times unit price over all products; for example, 2 at 3.50 plus 1 at
            // 10.00 gives 17.00. With no list the sum stays 0.
            double total_pic = 0;
            if (tmp_arr_data_01 != null) {
                for (int j = 0; j < tmp_arr_data_01.size(); j++) {
                    HashMap<String, Object> tmp_row_01 = (HashMap<String, Object>) tmp_arr_data_01.get(j);

                    // Each product must hold a Double price and an Integer count, or the cast
                    // throws.
                    double doubleValue = ((Double) tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE)).doubleValue();
                    int intValue = ((Integer) tmp_row_01.get(KEY_PRODUCT_COUNT)).intValue();
                    total_pic += intValue * doubleValue;
                }
            }

            // Shows total, coupon and their difference to two decimals; with a total of 17.00 and
            // a coupon of 5.00 the text reads ¥ 17.00 - ¥ 5.00 = ¥ 12.00. The difference has no
            // floor, so a coupon larger than the total prints a negative amount.
            textview_02.setText(String.format("¥ %.2f - ¥ %.2f = ¥ %.2f",
                    total_pic,
                    ((Double) this.map_data_01.get(KEY_COUPON)).doubleValue(),
                    (total_pic - ((Double) this.map_data_01.get(KEY_COUPON)).doubleValue())
            ));

        } else if (position == (nCount - 1)) {
            cell = listContainer.inflate(R.layout.listview_cell_type_0011, null);

            TextView textview_01 = (TextView) cell.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) cell.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView) cell.findViewById(R.id.textview_03);
        } else {
            cell = listContainer.inflate(R.layout.listview_cell_type_0008, null);

            ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>) this.map_data_01
                    .get(KEY_PRODUCT_LIST);
            // Position p maps to product p-1, the same mapping getItem uses.
            HashMap<String, Object> tmp_row_01 = (HashMap<String, Object>) tmp_arr_data_01.get(position - 1);

            ImageView imageview_01 = (ImageView) cell.findViewById(R.id.imageview_01);
            TextView textview_01 = (TextView) cell.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) cell.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView) cell.findViewById(R.id.textview_03);
            TextView textview_04 = (TextView) cell.findViewById(R.id.textview_04);
            TextView textview_05 = (TextView) cell.findViewById(R.id.textview_05);

            TableRow tableRow_08 = (TableRow) cell.findViewById(R.id.tablerow_08);
            TextView textView_08 = (TextView) cell.findViewById(R.id.textview_08);
            TextView textView_09 = (TextView) cell.findViewById(R.id.textview_09);

            GAApplication application_01 = GAApplication.getInstance();

            // Image loading is skipped when there is no application instance, and the image view
            // stays as inflated.
            if (application_01 != null) {
                application_01.SyncLoadImage(imageview_01,
                        (String) tmp_row_01.get(KEY_PRODUCT_IMAGE_URL),
                        R.mipmap.control_image_icon_00045,
                        R.mipmap.control_image_icon_00045,
                        R.mipmap.control_image_icon_00045);
            }

            textview_01.setText((String) tmp_row_01.get(KEY_PRODUCT_DESCRIPTION));
            // These values are passed straight to String.format, so %.2f needs a floating type
            // such as Double and %d an integral type such as Integer.
            textview_03.setText(String.format("%.2f",
                    tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE)));
            textview_05.setText(String.format("%d",
                    tmp_row_01.get(KEY_PRODUCT_COUNT)));

            // 代办事项
            int deliverType = 0;
            try {
                // The errand type is read as a String. A null or non-numeric value makes parseInt
                // throw NumberFormatException, which is caught, leaving deliverType at 0.
                deliverType = Integer.parseInt((String) tmp_row_01.get(KEY_DELIVER_TYPE));
            } catch (NumberFormatException e) {
                ;
            }
            // Only 0 hides the errand block; any nonzero value shows it, even one that matches
            // none of the three codes.
            if (deliverType == 0) {
                tableRow_08.setVisibility(View.GONE);
            } else {
                tableRow_08.setVisibility(View.VISIBLE);
                textView_08.setText(getRunErrandsNoteTitle(deliverType));
                textView_09.setText(getRunErrandsNote(deliverType, tmp_row_01));
            }
        }
        return (cell);
    }

    // 获取跑腿代办
    private String getRunErrandsNote(int deliverType, HashMap<String, Object> tmp_row_01) {
        // Builds one "label:value" line for each non-empty field. The length check before each
        // append puts a newline between lines but never before the first. Field order and labels
        // depend on the type, and an unknown type returns an empty string.
        StringBuilder sb = new StringBuilder();

        String requirement = (String) tmp_row_01.get(KEY_PRODUCT_REQUIREMENT);
        String addressFrom = (String) tmp_row_01.get(KEY_ADDRESS_FROM);
        String addressTo = (String) tmp_row_01.get(KEY_ADDRESS_TO);
        String mobileFrom = (String) tmp_row_01.get(KEY_MOBILE_FROM);
        String mobileTo = (String) tmp_row_01.get(KEY_MOBILE_TO);

        // The buy case lists the requirement, the buy address, the receipt address and the sender
        // mobile, in that order, and skips empty ones.
        if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
            if (TextUtils.isEmpty(requirement) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.buy_requirement));
                sb.append(":");
                sb.append(requirement);
            }
            if (TextUtils.isEmpty(addressFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.buy_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (TextUtils.isEmpty(addressTo) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            if (TextUtils.isEmpty(mobileFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            // The good-price line is always added for buy. The value is concatenated through
            // String.valueOf, so "12" gives "¥12" and a missing value prints "¥null".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(context.getString(R.string.good_price));
            sb.append(":");
            sb.append("¥" + tmp_row_01.get(KEY_GOOD_PRICE));
        } else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
            // Delivery and fetch list the same fields in the same order: from address, to address,
            // from mobile, to mobile, then note. They differ only in the labels for the from
            // address and from mobile.
            if (TextUtils.isEmpty(addressFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.ship_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (TextUtils.isEmpty(addressTo) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            if (TextUtils.isEmpty(mobileFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.ship_mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            if (TextUtils.isEmpty(mobileTo) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(mobileTo);
            }
            if (TextUtils.isEmpty(requirement) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.note));
                sb.append(":");
                sb.append(requirement);
            }
        } else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
            if (TextUtils.isEmpty(addressFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.fetch_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (TextUtils.isEmpty(addressTo) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            if (TextUtils.isEmpty(mobileFrom) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.fetch_mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            if (TextUtils.isEmpty(mobileTo) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(mobileTo);
            }
            if (TextUtils.isEmpty(requirement) == false) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.note));
                sb.append(":");
                sb.append(requirement);
            }
        }
        return sb.toString();
    }

    // 获取跑腿代办标题
    private String getRunErrandsNoteTitle(int deliverType) {
        // Returns the title string for the three known types and an empty string for any other,
        // which getView still shows in a visible errand row.
        StringBuilder sb = new StringBuilder();

        if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
            sb.append(context.getString(R.string.help_me_buy));
        } else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
            sb.append(context.getString(R.string.help_me_delivery));
        } else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
            sb.append(context.getString(R.string.help_me_fetch));
        }
        return sb.toString();
    }
}
