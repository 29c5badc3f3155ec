/*
 * Shows an order confirmation for a list of Commodity items taken from the fragment arguments,
 * with a price total, a delivery address and a submit button. onCreate reads the mode, the items
 * and optional coordinates; onViewCreated builds the list with the inner adapter, writes the total
 * and hint texts, then requests the default address. That request's callback only stores strings
 * and sends SHOW_ADDRESS or NO_ADDRESS to the handler, which updates the views on the main thread.
 * When from is 12, counts are fixed, the item's own delivery details fill a note panel and the
 * address area, and order items carry delivery fields; otherwise the adapter edits counts in place
 * and each edit rewrites the total. After a successful submit, the handler's GO_PAGING leaves this
 * screen and opens the paging screen, while refreshData clears the ordered items from the stored
 * cart in cart mode.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///创建订单

public class BookOrderDetialFragment extends BaseFragment implements View.OnClickListener, FragmentReturnValueListener {
    /**
     * Handler message codes: the address request sends SHOW_ADDRESS or NO_ADDRESS, and a
     * successful order sends GO_PAGING.
     */
    private final int SHOW_ADDRESS = 1;
    private final int NO_ADDRESS = -1;
    private final int GO_PAGING = 2;
    public static final int FROM_PLACE_ORDER = 1;
    public static final int FROM_SHOPPING_CART = 2;
    /**
     * Selects the mode and defaults to FROM_SHOPPING_CART when the argument is absent; besides the
     * two constants, the code also tests for the value 12, which switches on the fixed-count mode.
     */
    private int from = FROM_SHOPPING_CART;
    /**
     * Shared by the adapter, getSumPrice and customerSendOrder; the adapter's count edits write
     * into these same Commodity objects, so the total and the submitted order both use the edited
     * counts.
     */
    private List<Commodity> commoditiesList;
    private ListView bookorderdetialListView;
    private TextView txt_address_username, txt_address_useraddress, txt_address_userphone;
    private TextView txtSumPrice;
    /**
     * Set on the address callback before SHOW_ADDRESS is sent, and read by the handler when it
     * shows the address; onViewCreated resets all three to empty strings.
     */
    private String userName;
    private String userTel;
    private String defaultAddress;
    /**
     * Order coordinates used only in mode 12; they stay null when the argument keys are missing.
     */
    private String runErrandsLng;
    private String runErrandsLat;
    /**
     * Assigned only in newInstance, so every use checks it for null.
     */
    private FragmentReturnValueListener returnValueListener;
    /**
     * Filled by the generated ViewBinder in onCreateView and set back to null in onDestroyView, so
     * they are valid only between those two calls.
     */
    @Bind(R.id.tvItem1)
    TextView tvItem1;
    @Bind(R.id.tvItem2)
    TextView tvItem2;
    @Bind(R.id.tvItem3)
    TextView tvItem3;
    @Bind(R.id.layout_note)
    LinearLayout layoutNote;
    @Bind(R.id.tvNote)
    TextView tvNote;
    @Bind(R.id.tvNoteTitle)
    TextView tvNoteTitle;

    /**
     * The listener is held as a plain field, not in the bundle, so it does not come back with the
     * arguments.
     */
    public static BookOrderDetialFragment newInstance(Bundle bundle, FragmentReturnValueListener fragmentReturnValueListener) {
        BookOrderDetialFragment f = new BookOrderDetialFragment();
        f.returnValueListener = fragmentReturnValueListener;
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSumPrice and the adapter read commoditiesList without a null check, so callers must
        // supply arguments that contain selectedList.
        if (getArguments() != null) {
            Bundle data = getArguments();
            from = data.getInt("from", FROM_SHOPPING_CART);
            // Unchecked cast; the caller must store a serializable List of Commodity under
            // selectedList.
            commoditiesList = (List<Commodity>) data.getSerializable("selectedList");
            if (data.containsKey("RunErrandsLng"))
                runErrandsLng = data.getString("RunErrandsLng");
            if (data.containsKey("RunErrandsLat"))
                runErrandsLat = data.getString("RunErrandsLat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookorderdetial, container, false);
        // Binding right after inflating is what lets initView use tvItem1, layoutNote and the
        // other bound fields.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the request, so the address TextViews are assigned before a reply
        // can reach the handler.
        initView(view);
        defaultAddress = "";
        userName = "";
        userTel = "";
        customerGetDefaultAddress();
    }

    public void initView(View rootView) {
        rootView.setOnClickListener(this);
        bookorderdetialListView = (ListView) rootView.findViewById(R.id.listview_bookorderdetial);
        rootView.findViewById(R.id.btn_bookorderdetial_back).setOnClickListener(this);
        bookorderdetialListView.setAdapter(new BookorderDetialListView());
        setListViewHeight(bookorderdetialListView);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.layout_setting).setOnClickListener(this);
        // Opens the detail screen for the tapped row, passing that same Commodity object under the
        // key commodity.
        bookorderdetialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("commodity", (Serializable) commoditiesList.get(position));
                mFragmentChangeListener.changeFragment(FragmentType.CommodityDetial, bundle, null);
            }
        });
        txt_address_username = (TextView) rootView.findViewById(R.id.txt_address_username);
        txt_address_userphone = (TextView) rootView.findViewById(R.id.txt_address_userphone);
        txt_address_useraddress = (TextView) rootView.findViewById(R.id.txt_address_useraddress);
        txtSumPrice = (TextView) rootView.findViewById(R.id.txtSumPrice);
        // Written once here; afterwards only the adapter's count listeners rewrite it.
        txtSumPrice.setText("" + getSumPrice());
        String text1 = getActivity().getString(R.string.item1);
        String text2_1 = getActivity().getString(R.string.item21);
        String text2_2 = getActivity().getString(R.string.item22);
        String text3 = getActivity().getString(R.string.item3);
        tvItem1.setText(getSpannableStringBuilder(text1, 2, 5));
        tvItem2.setText(getSpannableStringBuilder(text2_1, 6, 12).append(getSpannableStringBuilder(text2_2, 8, 10)));
        tvItem3.setText(getSpannableStringBuilder(text3, 2, 5));

        // Only the first item feeds the note panel. In mode 12 with an empty list, the panel keeps
        // whatever visibility the layout gives it.
        if (from == 12) {
            if (commoditiesList != null && commoditiesList.size() > 0) {
                Commodity commodity = commoditiesList.get(0);
                tvNote.setText(getRunErrandsNote(commodity));
                tvNoteTitle.setText(getRunErrandsNoteTitle(commodity));
                layoutNote.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNote.setVisibility(View.GONE);
        }
    }

    @Override
    public void fragmentReturnValue(Object o) {
        // The address screen opened from layout_setting gets this fragment as its listener, so it
        // calls back here; whatever value comes back, the default address is simply fetched again.
        customerGetDefaultAddress();
    }

    /**
     * Returns formatted text, not a number. In mode 12 it sums price times count: items at 5.0 x 2
     * and 3.0 x 1 give 13.0 in the single-amount string. In other modes it sums a low and a high
     * bound. A type 31 item adds its discount price to both, and any other item adds min to low
     * and max to high. For example, one item with min 2, max 4 and count 3 gives the range 6 to
     * 12.
     */
    public String getSumPrice() {
        float maxPrice = 0;
        float minPrice = 0;
        float price = 0;
        String strCost;
        if (from == 12) {
            for (Commodity commodity : commoditiesList)
                price += commodity.getPrice() * commodity.getCount();
            strCost = String.format(mContext.getResources().getString(R.string.bookorder_amount) , price);
        } else {
            for (Commodity commodity : commoditiesList) {
                if (commodity.type == 31) {
                    minPrice += commodity.getDiscountPrice() * commodity.getCount();
                    maxPrice += commodity.getDiscountPrice() * commodity.getCount();
                } else {
                    minPrice += commodity.getMinPrice() * commodity.getCount();
                    maxPrice += commodity.getMaxPrice() * commodity.getCount();
                }
            }

            // Exact float comparison: the single amount is used only when the two sums come out
            // equal, such as when every item has equal bounds; otherwise the range string gets
            // both sums.
            strCost = minPrice == maxPrice ? String.format(mContext.getResources().getString(R.string.bookorder_amount) , maxPrice) :
                    String.format(mContext.getResources().getString(R.string.bookorder_amount_range) , minPrice
                            , maxPrice);
        }
        return strCost;
    }

    /**
     * Builds multi-line text from one item's delivery fields. Each line is a label, a colon and a
     * value, and a field that StringUtils reports as empty is left out. The newline goes before
     * each line, and only when something is already written, so the text never starts with a blank
     * line. Delivery types other than 1, 2 and 3 give an empty string.
     */
    private String getRunErrandsNote(Commodity commodity) {
        StringBuilder sb = new StringBuilder();
        // Type 1 labels DeliverGood as a requirement and is the only branch that adds a price
        // line.
        if (commodity.getDeliverType() == 1) {
            if (StringUtils.isNotEmpty(commodity.getDeliverGood())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.buy_requirement));
                sb.append(":");
                sb.append(commodity.getDeliverGood());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.buy_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressFrom());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressTo())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.receipt_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressTo());
            }
            if (StringUtils.isNotEmpty(commodity.getMobileFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.mobile));
                sb.append(":");
                sb.append(commodity.getMobileFrom());
            }
            // The goods-price line is added even when every field above was empty; in that case it
            // is the only line.
            if (sb.length() > 0)
                sb.append("\n");

            sb.append(getString(R.string.good_price));
            sb.append(":");
            sb.append(commodity.getGoodPrice() + "");
        } else if (commodity.getDeliverType() == 2) {
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.ship_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressFrom());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressTo())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.receipt_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressTo());
            }
            if (StringUtils.isNotEmpty(commodity.getMobileFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.ship_mobile));
                sb.append(":");
                sb.append(commodity.getMobileFrom());
            }
            if (StringUtils.isNotEmpty(commodity.getMobileTo())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(commodity.getMobileTo());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverGood())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.note));
                sb.append(":");
                sb.append(commodity.getDeliverGood());
            }
        } else if (commodity.getDeliverType() == 3) {
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.fetch_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressFrom());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverAddressTo())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.receipt_address));
                sb.append(":");
                sb.append(commodity.getDeliverAddressTo());
            }
            if (StringUtils.isNotEmpty(commodity.getMobileFrom())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.fetch_mobile));
                sb.append(":");
                sb.append(commodity.getMobileFrom());
            }
            if (StringUtils.isNotEmpty(commodity.getMobileTo())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(commodity.getMobileTo());
            }
            if (StringUtils.isNotEmpty(commodity.getDeliverGood())) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(getString(R.string.note));
                sb.append(":");
                sb.append(commodity.getDeliverGood());
            }

        }

        return sb.toString();
    }

    /**
     * Gives an empty title for any delivery type other than 1, 2 or 3.
     */
    private String getRunErrandsNoteTitle(Commodity commodity) {
        StringBuilder sb = new StringBuilder();
        if (commodity.getDeliverType() == 1)
            sb.append(getString(R.string.help_me_buy));
        else if (commodity.getDeliverType() == 2)
            sb.append(getString(R.string.help_me_delivery));
        else if (commodity.getDeliverType() == 3)
            sb.append(getString(R.string.help_me_fetch));
        return sb.toString();
    }


    /**
     * Posted to the handler after a successful order, so it runs on the main thread. In cart mode
     * it deletes the ordered items from the stored cart for the current user, then calls the
     * listener with null so the opener can reload. In other modes it does nothing.
     */
    private Runnable refreshData = new Runnable() {
        public void run() {
            //清空购物车列表并重新绑定
            if (from == FROM_SHOPPING_CART) {
                DatabaseManager.getInstance(mContext).delShoppingCartByProductId(mContext, commoditiesList,
                        AppInfo.INSTANCE.getUserId(mContext));
                if (returnValueListener != null)
                    returnValueListener.fragmentReturnValue(null);
            }
        }
    };


    /**
     * Row adapter over commoditiesList. Each row shows an image, name, price and a count editor.
     * The adapter also acts as the row touch listener that decides whether the count field may
     * take focus.
     */
    public class BookorderDetialListView extends BaseAdapter implements View.OnTouchListener {

        /**
         * A touch on the EditText makes it focusable so it can be typed into. A touch elsewhere on
         * the row makes that row's count field unfocusable, so the field takes focus only through
         * a direct touch. Returning false lets the touch continue to normal handling.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            } else {
                ViewHolder.get(v, R.id.edit_commondity_number).setFocusable(false);
                ViewHolder.get(v, R.id.edit_commondity_number).setFocusableInTouchMode(false);
            }
            return false;
        }

        @Override
        public int getCount() {
            return commoditiesList.size();
        }

        @Override
        public Object getItem(int position) {
            return commoditiesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click uses the position instead.
            return 0;
        }

        @Override


        public View getView(int position, View convertView, ViewGroup parent) {
            final Commodity commodity = commoditiesList.get(position);
            // Rows are reused. Each mode branch below sets every listener and enabled state
            // itself, so a reused row carries none of an earlier binding's state.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_commodity, null);
            }
            ViewHolder.get(convertView, R.id.btn_add_cart).setVisibility(View.GONE);
            ImageView image = ViewHolder.get(convertView, R.id.img_commodity);
            TextView introduction = ViewHolder.get(convertView, R.id.txt_commondity_introduction);
            TextView price = ViewHolder.get(convertView, R.id.txt_commondity_price);
            DisplayImageOptions options = new DisplayImageOptions.Builder().
                    showImageOnLoading(R.drawable.default_img)
                    .showImageForEmptyUri(R.drawable.default_img)
                    .showImageOnFail(R.drawable.default_img).build();


            // Only the first preview URL is shown. Without one, the loader is skipped and the
            // default image is set directly, replacing a reused row's old picture.
            if (commodity.getImagePreviewURLList() != null && commodity.getImagePreviewURLList().size() > 0)
                imageLoader.displayImage(commodity.getImagePreviewURLList().get(0), image, options);
            else
                image.setImageResource(R.drawable.default_img);

            // Order of precedence: type 31 shows the discount price in either mode, then mode 12
            // shows getPrice, then equal bounds show one price. Otherwise the text is min~max,
            // such as bounds 2 and 4 shown as the formatted 2, a tilde, and the formatted 4.
            if (commodity.type == 31) {
                price.setText(String.format(mContext.getString(R.string.price) , commodity.getDiscountPrice()));
            }else if (from == 12) {
                price.setText(String.format(mContext.getString(R.string.price) , commodity.getPrice()));
            }else if (commodity.getMaxPrice() == commodity.getMinPrice()) {
                price.setText(String.format(mContext.getString(R.string.price) , commodity.getMinPrice()));
            } else {
                String minPrice = String.format(mContext.getString(R.string.price) , commodity
                        .getMinPrice());
                String maxPrice = String
                        .format(mContext.getString(R.string.price) , commodity.getMaxPrice());
                price.setText(minPrice + "~" + maxPrice);
            }
            introduction.setText(commodity.getName());

            final LinearLayout layoutBtns = ViewHolder.get(convertView, R.id.linyout_btns);
            final TextView minusButton = ViewHolder.get(convertView, R.id.btn_commondity_minus);
            final TextView plusButton = ViewHolder.get(convertView, R.id.btn_commondity_plus);
            final EditText numberText = ViewHolder.get(convertView, R.id.edit_commondity_number);


            ///已购买的数量不允许增减
            if (from == 12) {
                // Fixed-count mode: the count is shown read-only, and the touch and click
                // listeners are set to null. The buttons are greyed and disabled, so a count can
                // be neither typed nor stepped.
                numberText.setText(commodity.getCount() + "");
                numberText.setEnabled(false);

                numberText.setOnTouchListener(null);
                convertView.setOnTouchListener(null);

                minusButton.setOnClickListener(null);
                minusButton.setEnabled(false);
                minusButton.setBackgroundColor(getResources().getColor(R.color.light_grey));
                plusButton.setOnClickListener(null);
                plusButton.setEnabled(false);
                plusButton.setBackgroundColor(getResources().getColor(R.color.light_grey));

                layoutBtns.setBackgroundResource(R.drawable.border);
            } else {
                // The watcher from an earlier binding of this reused row is kept as a tag. It is
                // removed before setText, because it still points at the earlier Commodity and
                // would write this row's count into it. The new watcher is attached only after
                // setText, so filling the field does not fire it.
                TextWatcher oldWatcher = (TextWatcher) numberText.getTag(R.id.edit_commondity_number);
                if (oldWatcher != null)
                    numberText.removeTextChangedListener(oldWatcher);
                numberText.setText(commodity.getCount() + "");
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Text that does not parse as an integer, such as an empty field
                            // during typing, is ignored, and the stored count and total stay as
                            // they were. A typed 0 or negative number parses and is stored as it
                            // is.
                            commodity.setCount(Integer.parseInt(s.toString()));
                            txtSumPrice.setText(getSumPrice() + "");
                        } catch (NumberFormatException e) {
                        }
                    }
                };
                numberText.addTextChangedListener(watcher);
                numberText.setTag(R.id.edit_commondity_number, watcher);
                numberText.setEnabled(true);

                // Putting the adapter's onTouch on both the field and its row is what moves
                // focusability between them.
                numberText.setOnTouchListener(this);
                convertView.setOnTouchListener(this);

                minusButton.setEnabled(true);
                minusButton.setBackgroundColor(getResources().getColor(android.R.color.white));
                plusButton.setEnabled(true);
                plusButton.setBackgroundColor(getResources().getColor(android.R.color.white));

                layoutBtns.setBackgroundResource(R.drawable.border);

                ///减少数量
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Integer.valueOf throws if the field holds non-digits or is empty; the
                        // field is editable by typing, so this listener then uses the stored count. The
                        // count never goes below 1 through this button.
                        Integer num;
                        try {
                            num = Integer.valueOf(numberText.getText().toString());
                        } catch (NumberFormatException e) {
                            num = commodity.getCount();
                        }
                        if (num > 1) {
                            num -= 1;
                            // setText also fires this row's watcher, which sets the same count and
                            // total. The two lines after it repeat that work, so the result does
                            // not depend on the watcher.
                            numberText.setText(num + "");
                            commodity.setCount(num);
                            txtSumPrice.setText(getSumPrice() + "");  ///更新订单信息通知栏
                        }
                    }
                });
                ///增加数量
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Falls back to the stored count in the same way as the minus button.
                        // There is no upper limit, so each tap adds one, such as 2 to 3.
                        Integer num;
                        try {
                            num = Integer.valueOf(numberText.getText().toString());
                        } catch (NumberFormatException e) {
                            num = commodity.getCount();
                        }
                        num += 1;
                        numberText.setText(num + "");
                        commodity.setCount(num);
                        txtSumPrice.setText(getSumPrice() + "");  ///更新订单信息通知栏
                    }
                });
            }

            return convertView;

        }
    }

    /**
     * 替换No Address,Show Address
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, because the network callbacks post here instead of touching
        // views. getView() returns null once the view has been destroyed, so the address cases
        // skip a late message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_ADDRESS:
                    if (getView() == null)
                        break;
                    getView().findViewById(R.id.tvNoAddress).setVisibility(View.GONE);
                    getView().findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                    txt_address_useraddress.setText(defaultAddress);
                    txt_address_username.setText(userName);
                    txt_address_userphone.setText(userTel);
                    // In mode 12, showRunErrandsAddress then overwrites the address area with the
                    // first item's own address. NO_ADDRESS calls it too, so that mode still shows
                    // an address without a default one.
                    showRunErrandsAddress();
                    break;
                case NO_ADDRESS:
                    if (getView() == null)
                        break;
                    getView().findViewById(R.id.tvNoAddress).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.layout_address).setVisibility(View.GONE);
                    showRunErrandsAddress();
                    break;
                // Not guarded by getView(). It broadcasts an update, pops this screen, and in mode
                // 12 sends the listener a bundle with type 105. It then opens the paging screen,
                // passing the order number from arg1 as num.
                case GO_PAGING:
                    mContext.sendBroadcast(new Intent("com.prilenex.callcenter.customer.ui.BookOrderMessageFragment.update"));
                    Bundle data = new Bundle();
                    data.putInt("num", msg.arg1);
                    mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                    if (from == 12 && returnValueListener != null) {
                        Bundle bd = new Bundle();
                        bd.putInt("type", 105);
                        returnValueListener.fragmentReturnValue(bd);
                    }
                    mFragmentChangeListener.changeFragment(FragmentType.Paging, data, null);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Called only from the handler after its getView() check, so getView() is non-null here. The
     * first item's delivery type picks the fields. Type 1 uses the destination address and source
     * phone, type 2 the source address and source phone, and type 3 the destination address and
     * destination phone. Each of the three uses the stored user name; any other type leaves the
     * area as the handler set it.
     */
    private void showRunErrandsAddress() {
        if (from == 12 && commoditiesList != null && commoditiesList.size() > 0) {
            Commodity commodity = commoditiesList.get(0);
            int type = commodity.getDeliverType();
            String name = AppInfo.INSTANCE.getUserName(mContext);
            if (type == 1) {
                getView().findViewById(R.id.tvNoAddress).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                txt_address_useraddress.setText(commodity.getDeliverAddressTo());
                txt_address_username.setText(name);
                txt_address_userphone.setText(commodity.getMobileFrom());
            } else if (type == 2) {
                getView().findViewById(R.id.tvNoAddress).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                txt_address_useraddress.setText(commodity.getDeliverAddressFrom());
                txt_address_username.setText(name);
                txt_address_userphone.setText(commodity.getMobileFrom());
            } else if (type == 3) {
                getView().findViewById(R.id.tvNoAddress).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                txt_address_useraddress.setText(commodity.getDeliverAddressTo());
                txt_address_username.setText(name);
                txt_address_userphone.setText(commodity.getMobileTo());
            }

        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both simply pop this screen, discarding any count edits.
            case R.id.btn_bookorderdetial_back:
            case R.id.btn_cancel:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.btn_ok:////发送送货信息结账
                customerSendOrder();
                break;
            // Passing this as the listener brings the chosen address back through
            // fragmentReturnValue, which fetches it again.
            case R.id.layout_setting://跳转到订单收货配送信息
                Bundle bundle = new Bundle();
                bundle.putString("type", "orderAddress");
                mFragmentChangeListener.changeFragment(FragmentType.UserAddress, bundle, this);
                break;
            default:
                break;
        }
    }

    /**
     * The reply is handled without touching views. A non-200 status only shows the message and
     * leaves the address area unchanged. Status 200 with a Data object stores Contact, MobileNum
     * and FullAddress and sends SHOW_ADDRESS, and status 200 without Data sends NO_ADDRESS. A
     * missing key or malformed JSON goes to the catch, which shows a toast with the error text.
     */
    private void customerGetDefaultAddress() {
        APIManager.customerGetDefaultAddress(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    Out.print("customerGetDefaultAddress:" + response);
                    JSONObject json = new JSONObject(response);
                    String statusCode = json.getString("StatusCode");
                    String message = json.getString("Message");
                    if (!statusCode.equals("200")) {
                        showThreadToast(message);
                    } else {
                        JSONObject data = json.optJSONObject("Data");
                        if (data != null) {
                            // The three strings are written before the message is sent, so the
                            // handler reads the new values.
                            userName = data.getString("Contact");
                            userTel = data.getString("MobileNum");
                            defaultAddress = data.getString("FullAddress");
                            ///更新默认收货信息
                            handler.sendEmptyMessage(SHOW_ADDRESS);
                        } else {
                            handler.sendEmptyMessage(NO_ADDRESS);
                        }
                    }
                } catch (Exception e) {
                    showThreadToast("解析用户默认收货地址数据异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 发送商品信息结账
     */
    public void customerSendOrder() {
        // Builds an object whose Items array has one entry per commodity, then sends it with lng,
        // lat and the token. The reply is handled in the callback below.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject data = new JSONObject();
            String lng, lat;
            if (from == 12) {
                lng = runErrandsLng;
                lat = runErrandsLat;
                for (Commodity commodity : commoditiesList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Count", commodity.getCount());
                    try {
                        // The id is sent as a number. For example, "42" becomes 42, and an id that
                        // does not parse as a long becomes 0.
                        jsonObject.put("ProductId", Long.parseLong(commodity.getId()));
                    } catch (NumberFormatException e) {
                        jsonObject.put("ProductId", 0);
                    }
                    jsonObject.put("VendorId", "");
                    jsonObject.put("VendorName", "");
                    jsonObject.put("DeliverMile", commodity.getDeliverMile());
                    jsonObject.put("DeliverAddress1", commodity.getDeliverAddressFrom());
                    jsonObject.put("DeliverAddress2", commodity.getDeliverAddressTo());
                    jsonObject.put("DeliverGood", commodity.getDeliverGood());
                    jsonObject.put("GoodPrice", commodity.getGoodPrice());
                    jsonObject.put("DeliverType", commodity.getDeliverType());
                    jsonObject.put("FromPhone", commodity.getMobileFrom());
                    jsonObject.put("ToPhone", commodity.getMobileTo());
                    jsonObject.put("FromPoi", commodity.getPoiFrom());
                    jsonObject.put("ToPoi", commodity.getPoiTo());
                    jsonObject.put("Price", commodity.getPrice());
                    jsonArray.put(jsonObject);
                }
                data.put("Items", jsonArray);
            } else {
                // For cart orders the position comes from the application's currentLocation; if it
                // has no fix yet, this throws and the outer catch shows the error.
                lng = String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLongitude());
                lat = String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLatitude());
                for (Commodity commodity : commoditiesList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Count", commodity.getCount());
                    // An item whose vendor id is the literal partner is sent with an empty
                    // VendorId; any other vendor id is sent as it is.
                    if ("partner".equals(commodity.getVendorID()))
                        jsonObject.put("VendorId", "");
                    else
                        jsonObject.put("VendorId", commodity.getVendorID());
                    jsonObject.put("ProductId", commodity.getId());
                    jsonArray.put(jsonObject);
                }
                data.put("Items", jsonArray);
            }

            APIManager.customerSendOrder(data.toString(), lng, lat, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        super.onResponse(response);
                        JSONObject json = new JSONObject(response);
                        String message = json.getString("Message");
                        String statusCode = json.getString("StatusCode");
                        // A non-200 status only shows the message; the cart is not cleared and the
                        // screen stays.
                        if (!statusCode.equals("200")) {
                            showThreadToast(message);
                        } else {
                            // refreshData reaches the main thread through the handler. Whether it
                            // runs before or after GO_PAGING depends on when the new thread posts
                            // it.
                            new Thread() {
                                public void run() {
                                    handler.post(refreshData);
                                }

                            }.start();
                            // Data is read as an int, and is 0 when missing or not numeric. It
                            // travels in arg1 and becomes the paging screen's num.
                            int num = json.optInt("Data", 0);
                            android.os.Message msg = handler.obtainMessage(GO_PAGING);
                            msg.arg1 = num;
                            handler.sendMessage(msg);// 发送消息
                            showThreadToast(message);
                        }
                    } catch (JSONException e) {
                        showThreadToast("解析下单返回数据异常：" + e.getMessage());
                    }
                }

            });

        } catch (Exception e) {
            showThreadToast("下单异常：" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only the bound fields; the views that initView found with findViewById keep their
        // references.
        ButterKnife.unbind(this);
    }
}
