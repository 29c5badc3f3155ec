package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.vendor.VendorScreen.alert;
import static com.prilenex.callcenter.vendor.VendorScreen.dialog;
import static com.prilenex.callcenter.vendor.VendorScreen.row;
import static com.prilenex.callcenter.vendor.VendorScreen.shown;
import static com.prilenex.callcenter.vendor.VendorScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vendor jobs J13 (product page), J14 (add a commodity), J15 (category picker), J23 (scanner and crop results). */
@RunWith(RobolectricTestRunner.class)
public class VendorProductsTest {

    private static final String TEA = "康师傅冰红茶 500ml";

    @Before
    public void device() {
        freshDevice();
    }

    private static HomeActivity productPage() {
        HomeActivity home = VendorFlow.logOn();
        click(home, "商品");
        return home;
    }

    @Test
    public void dictionaryProductIsLinkedPricedListedAndDeleted() {
        HomeActivity home = productPage();
        ListView mine = shown(home, R.id.listview_data_02);
        assertNotNull("my products are listed", row(mine, "可口可乐 330ml"));
        assertNull(row(mine, TEA));

        // search the dictionary, select the tea and link it to the shop
        type(home.getWindow().getDecorView(), R.id.edittext_01, "冰红茶");
        click(home, "搜索");
        ListView dict = shown(home, R.id.listview_data_01);
        click(withText(row(dict, TEA), "选择"));
        click(home, "关联选中商品");
        assertTrue(alert(), alert().contains("商品关联成功！"));
        View tea = row(mine, TEA);
        assertNotNull("the linked product is in my products", tea);

        // change its price
        click(shown(tea, R.id.button_01));
        type(dialog(), R.id.edittext_01, "3.80");
        click(withText(dialog(), "确定"));
        assertEquals("3.80", ((android.widget.Button) shown(row(mine, TEA), R.id.button_01)).getText().toString());

        // put it on sale: the server now lists it as published at the new price
        click(shown(row(mine, TEA), R.id.imagebutton_03));
        click(home, "查询");
        tea = row(mine, TEA);
        assertTrue(texts(tea).toString(), texts(tea).contains("3.8"));
        assertEquals(View.VISIBLE, tea.findViewById(R.id.imagebutton_02).getVisibility());
        assertEquals(View.GONE, tea.findViewById(R.id.imagebutton_03).getVisibility());

        // delete it
        click(shown(tea, R.id.imagebutton_04));
        click(withText(dialog(), "删除"));
        assertNull(row(mine, TEA));
        click(home, "查询");
        assertNull("the server no longer has it", row(mine, TEA));
    }
}
