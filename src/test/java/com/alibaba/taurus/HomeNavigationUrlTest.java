/*
 * Checks that a web tab whose address ends in a lone percent sign still lets the home lay out its
 * fixed tabs. The server holds three fixed items, with the web one last, and Mine in the expand
 * area. After sign-in the test waits for three children in fixed_layout and reads the text of the
 * third.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.HomeRoutes;
import server.Records;

/**
 * The server's navigation with a web tab whose address holds a bare percent sign: the home shows
 * its tabs all the same.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeNavigationUrlTest {

    @After
    public void tearDown() {
        // Runs after the test, even a failed one, so the server does not outlive it.
        AgreedStart.stopServer();
    }

    @Test
    public void aWebTabWhoseAddressHoldsAPercentSignShowsOnTheHome() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONArray fixed = new JSONArray();
        fixed.add(HomeServerNavigationTest.item("conversationList", "Messages", "native", null, true));
        fixed.add(HomeServerNavigationTest.item("contact", "Contacts", "native", null, false));
        // The percent sign ends the query with no two hex digits after it, so a strict
        // percent-decoding of this address would fail.
        fixed.add(HomeServerNavigationTest.item("sale", "Sale", "h5", "https://shop.example.com/sale?off=50%", false));
        JSONArray expand = new JSONArray();
        // Putting Mine in the expand area keeps the fixed row at exactly three tabs.
        expand.add(HomeServerNavigationTest.item("mine", "Mine", "native", null, false));
        JSONObject navigation = new JSONObject();
        navigation.put("defaultNavigationItems", fixed);
        navigation.put("extendNavigationItems", expand);
        navigation.put("forceReplace", true);
        records.add(HomeRoutes.NAVIGATION, navigation);

        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        // Three children mean no fixed item was dropped, and the web tab, added last, sits at
        // index 2.
        AgreedStart.waitUntil(() -> tabs.getChildCount() == 3);
        assertEquals("Sale", AgreedStart.texts(tabs.getChildAt(2)).trim());
    }
}
