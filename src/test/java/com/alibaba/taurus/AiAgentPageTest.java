package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ai.agent.kit.AIAgentMaskActivity;
import com.alibaba.taurus.web.WebPages;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;

import server.Records;
import taurus.AiAgentUtils;
import taurus.NavigatorProcessorFactories;
import taurus.NavigatorProcessorModel;
import taurus.UrlParamUtils;

/**
 * The AI agent page from the home's agent entry: it records at once (the recording
 * tips show); the finger lifted on the home screen (the page lets touches through to it) stops
 * the recording, whose audio goes to the server's speech-to-text; the recognized text opens the
 * agent's page as its question (q). The page's own voice input (startVoiceToText, stopVoiceToText)
 * gets its recording's text pushed to it (ai.voiceToText.onDataUpdate). The microphone is played by the test: it writes the audio
 * into the recorder's file (Robolectric's MediaRecorder writes none).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AiAgentPageTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theRecordedSpeechReachesTheAgentAsText() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        byte[] audio = "the microphone's AAC frames".getBytes(StandardCharsets.UTF_8);
        JSONObject speech = new JSONObject();
        speech.put("audio", Base64.getEncoder().encodeToString(audio));
        speech.put("text", "book a meeting room");
        records.add("work.speech", speech);
        byte[] later = "more AAC frames".getBytes(StandardCharsets.UTF_8);
        speech = new JSONObject();
        speech.put("audio", Base64.getEncoder().encodeToString(later));
        speech.put("text", "tomorrow at ten");
        records.add("work.speech", speech);
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HashMap<String, String> extensions = new HashMap<>();
        extensions.put("agentName", "helper");
        NavigatorProcessorModel entry = new NavigatorProcessorModel("ai", "aiAgent", "Assistant",
                "https://agent.example.com/helper", null, null, false, true, false, true, extensions);
        shadowOf(app).clearNextStartedActivities();
        new NavigatorProcessorFactories().getProcessor(entry).onClick(home);
        Activity page = AgreedStart.openNextStarted();
        assertEquals(AIAgentMaskActivity.class, page.getClass());
        // No system bar stands above the page.
        assertNull(((AIAgentMaskActivity) page).getSupportActionBar());
        assertTrue(AgreedStart.texts(page.getWindow().getDecorView()).contains(app.getString(R.string.taurus_ai_agent_recording_tips)));
        // The logo, the record area and its wave show with a size, and the tips read
        // against the background that lies behind them.
        for (int id : new int[] {R.id.iv_logo, R.id.ll_record, R.id.waveform_view, R.id.tv_tips}) {
            View part = page.findViewById(id);
            assertTrue(app.getResources().getResourceEntryName(id) + " is " + part.getWidth() + "x" + part.getHeight(),
                    part.isShown() && part.getWidth() > 0 && part.getHeight() > 0);
        }
        TextView tips = page.findViewById(R.id.tv_tips);
        assertEquals(app.getString(R.string.taurus_ai_recording_tips), tips.getText().toString());
        View behindTips = tips;
        int x = 1, y = 1;
        while (behindTips.getBackground() == null) {
            x += behindTips.getLeft();
            y += behindTips.getTop();
            behindTips = (View) behindTips.getParent();
        }
        Bitmap shot = Bitmap.createBitmap(behindTips.getWidth(), behindTips.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        behindTips.getBackground().setBounds(0, 0, shot.getWidth(), shot.getHeight());
        behindTips.getBackground().draw(new Canvas(shot));
        int behind = shot.getPixel(x, y);
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(tips.getCurrentTextColor(), behind), behind);
        assertTrue("the tips' contrast with what lies behind them: " + contrast, contrast >= 3);

        Files.write(new File(app.getCacheDir(), "ai_audio.mp4").toPath(), audio);
        // a recording under a second (VoiceToTextManager times it by the wall clock) is refused as too short: the finger stays down a moment
        Thread.sleep(1200);
        long now = SystemClock.uptimeMillis();
        home.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 2000, 0));
        AgreedStart.waitUntil(() -> page.isFinishing());
        assertTrue("the page closes", page.isFinishing());
        Intent agent = shadowOf(app).getNextStartedActivity();
        assertEquals(StandInH5Activity.class.getName(), agent.getComponent().getClassName());
        Uri url = Uri.parse(agent.getStringExtra("url"));
        assertEquals("book a meeting room", url.getQueryParameter("q"));
        assertEquals("/agent", url.getFragment());

        // the agent's page asks again by voice: its own recording's text is pushed to it
        WebView webView = (WebView) ((StandInH5Activity) AgreedStart.open(agent)).getH5Page().getContentView();
        WebPages.call(webView, "startVoiceToText", "{}", "1");
        String taskId = WebPages.answer(webView).getJSONObject("data").getJSONObject("result").getString("taskId");
        Files.write(new File(app.getCacheDir(), "ai_audio.mp4").toPath(), later);
        Thread.sleep(1200);
        WebPages.call(webView, "stopVoiceToText", "{\"taskId\":\"" + taskId + "\"}", "2");
        AgreedStart.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("ai.voiceToText.onDataUpdate"));
        String pushed = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(pushed, pushed.contains("[\"tomorrow at ten\"]") && pushed.contains(taskId));
    }

    /** The page opens the agent with its question as openResult joins it: q, then dd_full_screen. */
    @Test
    @Config(application = Application.class)
    public void aQuestionWithAnAmpersandReachesTheAgentAsSaid() throws Exception {
        String url = AiAgentUtils.withFragment("https://agent.example.com/helper", "/agent");
        url = UrlParamUtils.appendQueryParam(url, "q", "lunch for Tom & Ann");
        url = UrlParamUtils.appendQueryParam(url, "dd_full_screen", "true");
        // The question is encoded once: it read "lunch for Tom %26 Ann".
        assertEquals("lunch for Tom & Ann", Uri.parse(url).getQueryParameter("q"));
    }
}
