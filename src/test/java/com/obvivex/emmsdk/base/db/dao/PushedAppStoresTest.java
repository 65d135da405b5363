/*
 * Exercises two DAOs obtained from DaoFactory. One is the tip list, looked up by the pushed app's
 * own id. The other is the strategy table, where number and type together pick a row, so saving a
 * strategy again replaces only the row that matches both.
 */
package com.obvivex.emmsdk.base.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.base.model.PushAppInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stores behind pushed apps: the Wi-Fi download tip list and the app strategies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushedAppStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anAppWaitingForWifiKeepsItsAppId() {
        PushAppInfoModel app = new PushAppInfoModel();
        app.setId(4711);
        app.setPakname("com.example.mail");
        PushAppliInfoTipDAOImpl tips = DaoFactory.getPushAppliInfoTipDAOImpl(context);
        // findById below is given this same id, 4711, rather than any row id.
        tips.addAppInfo(app);

        // The tip screen reports the stored id as the app id.
        assertNotNull(tips.findById(4711));
    }

    private static AppStraModel strategy(int no, int type, String name) {
        AppStraModel m = new AppStraModel();
        m.setStra_no(no);
        m.setStra_type(type);
        m.setStra_name(name);
        return m;
    }

    @Test
    public void savingAStrategyAgainLeavesTheOtherTypeWithTheSameNumberAlone() {
        AppStraDAOImpl stras = DaoFactory.getAppStraDAOImpl(context);
        // The first two strategies share number 5 but differ in type, 1 and 2.
        stras.insert(strategy(5, 1, "black list"));
        stras.insert(strategy(5, 2, "white list"));
        // This insert repeats the first one's number and type, and the lookups below show it
        // replaced only that row.
        stras.insert(strategy(5, 1, "black list v2"));

        // findOnlyByStraNo needs both number and type to pick one row.
        assertEquals("white list", stras.findOnlyByStraNo(5, 2).getStra_name());
        assertEquals("black list v2", stras.findOnlyByStraNo(5, 1).getStra_name());
    }
}
