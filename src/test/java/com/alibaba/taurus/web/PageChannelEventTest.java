package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Two pages open in the app talk through the channel JS API: one subscribes to a
 * channel's event, the other publishes it, and the first page receives it as a dtChannelEvent
 * (the app finds the subscribing page among the H5 container's open pages by its address).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageChannelEventTest {

    @Test
    public void anEventPublishedByOnePageReachesThePageSubscribed() throws Exception {
        AgreedStart.start();
        WebView news = WebPages.open("https://news.example.com/list.html");
        WebView editor = WebPages.open("https://editor.example.com/edit.html");

        WebPages.call(news, "internal.channel.subscribe", "{\"namespace\":\"articles\",\"eventName\":\"published\"}", "1");
        AgreedStart.idle();
        assertEquals("0", WebPages.answer(news).getJSONObject("data").getString("errorCode"));
        WebPages.call(editor, "internal.channel.publish",
                "{\"namespace\":\"articles\",\"eventName\":\"published\",\"data\":\"{\\\"id\\\":7,\\\"title\\\":\\\"Budget\\\"}\"}", "2");
        AgreedStart.idle();
        assertEquals("0", WebPages.answer(editor).getJSONObject("data").getString("errorCode"));

        String script = shadowOf(news).getLastEvaluatedJavascript();
        assertTrue("the subscribed page hears the event: " + script, WebPages.firesEvent(script, "dtChannelEvent"));
        JSONObject event = WebPages.eventData(script);
        assertEquals("articles", event.getString("namespace"));
        assertEquals("published", event.getString("eventName"));
        assertEquals("Budget", event.getJSONObject("data").getString("title"));
    }
}
