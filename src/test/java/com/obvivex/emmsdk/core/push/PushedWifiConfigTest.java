package com.obvivex.emmsdk.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up, the EMM server pushes a Wi-Fi configuration (cmd 21)
 * for a WPA network with a password: the device saves the network under its quoted name, as the
 * system expects, with WPA-PSK key management.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedWifiConfigTest {

    @Test
    public void aPushedWpaNetworkIsSavedUnderItsName() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            ManagedDevice.push(app, "21", "f-21-1", "{\"wifi\":" + JSONObject.quote(
                    "[{\"SSID\":\"Office\",\"encryptionType\":\"WPA/WPA2\",\"password\":\"secret-123\",\"autoJoin\":\"0\"}]") + "}");
            AgreedStart.waitUntil(() -> !wifi.getConfiguredNetworks().isEmpty());

            List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
            assertEquals(1, saved.size());
            assertEquals("\"Office\"", saved.get(0).SSID);
            assertTrue("WPA-PSK key management", saved.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        } finally {
            emm.stop();
        }
    }
}
