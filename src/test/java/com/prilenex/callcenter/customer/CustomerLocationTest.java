/*
 * Drives the shopping-location chooser under Robolectric. The test keeps the GPS address shown at
 * launch, picks 广州市 from the city list, then searches for and picks 广州塔. It checks the label,
 * AppInfo's city, MyApplaction's location_type and latitude, and the place history in the local
 * database. Finally it reopens the chooser, sees the city and history kept, and returns to the
 * current location.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.MyPoi;
import com.prilenex.callcenter.customer.ui.LocationSetting;
import com.prilenex.callcenter.customer.utils.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customer job: choose the shopping location (city list, place search, history, back to GPS). */
@RunWith(RobolectricTestRunner.class)
public class CustomerLocationTest {

    @Before
    public void device() {
        // Runs before every test, so each test starts from freshDevice().
        freshDevice();
    }

    @Test
    public void chooseCityAndPlaceThenHistoryThenBackToGps() {
        MainActivity main = launch();
        TextView label = main.findViewById(R.id.txt_location);
        // The GPS text is kept so the final step can be checked against it.
        String gpsAddress = label.getText().toString();
        assertTrue(gpsAddress, gpsAddress.contains("福中三路"));

        click(label);
        LocationSetting setting = top(main, LocationSetting.class);
        // The city button starts on the GPS city.
        assertEquals("深圳市", ((TextView) setting.getView().findViewById(R.id.btnSelectCity)).getText().toString());
        tap(setting, R.id.btnSelectCity);
        tapRow((ListView) setting.getView().findViewById(R.id.lvCity), "广州市");
        enter(setting, R.id.edit_search, "广州塔");
        // settle lets the suggestions arrive before lvSug is read.
        settle();
        assertTrue(texts(setting.getView().findViewById(R.id.lvSug)).contains("广州塔"));
        tap(setting, R.id.btnSearch);
        tapRow((ListView) setting.getView().findViewById(R.id.lvPoi), "广州塔");

        assertEquals("广州塔", label.getText().toString());
        assertEquals("广州市", AppInfo.INSTANCE.getUserCity(main));
        // location_type is a static field on the application class, so it is read without an
        // instance. It becomes 1 after a searched place is picked.
        assertEquals(1, MyApplaction.location_type);
        // The latitude must lie within 0.1 of 23.1.
        assertEquals(23.1, ((MyApplaction) main.getApplication()).currentLocation.getLatitude(), 0.1);
        List<MyPoi> history = DatabaseManager.getInstance(main).getPoiList();
        // The picked place is the first entry of the stored place list.
        assertEquals("广州塔", history.get(0).name);

        click(label);
        setting = top(main, LocationSetting.class);
        // The city chosen earlier is kept when the chooser is reopened.
        assertEquals("广州市", ((TextView) setting.getView().findViewById(R.id.btnSelectCity)).getText().toString());
        assertTrue(texts(setting.getView().findViewById(R.id.lvHistory)).contains("广州塔"));
        tap(setting, R.id.tvCurrentLoc);
        assertEquals(gpsAddress, label.getText().toString());
        assertEquals(2, MyApplaction.location_type);
        // Going back to the current location sets location_type to 2 and puts the latitude within
        // 0.01 of 22.54.
        assertEquals(22.54, ((MyApplaction) main.getApplication()).currentLocation.getLatitude(), 0.01);
    }
}
