/*
 * Builds the settings panel in code and writes each change straight to the preferences. The two
 * layout boxes share one listener that saves both values and asks the activity to reload the
 * document with them. The brightness slider sets the screen brightness and stores it, and the
 * follow-system box disables the slider and hands brightness back. Initial values are set before
 * any listener is attached, so building the view saves and reloads nothing.
 */
package com.dorvador.ofdviewui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdviewui.activity.OfdActivity;

import taurus.R;
import taurus.UiUtils;

/**
 * The OFD viewer's settings, kept in the "ofdUIAppSP" preferences that the viewer reads: scroll
 * direction and zoom lock (the document is laid out again on a change), and the screen brightness,
 * either the system's or the one picked here.
 */
public class SettingsActionDialog extends DialogFragment {
    /**
     * Not final: when none is passed, onAttach takes the hosting context, which must then be an
     * OfdActivity or the cast fails.
     */
    private OfdActivity activity;
    private final OFDView ofdView;
    /** The name the viewer gives this dialog. */
    private final String name;
    private SeekBar brightnessBar;

    public SettingsActionDialog() {
        this(null, null, null);
    }

    public SettingsActionDialog(OfdActivity activity, OFDView ofdView, String name) {
        this.activity = activity;
        this.ofdView = ofdView;
        this.name = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity == null) {
            activity = (OfdActivity) context;
        }
    }

    /** Shows a system brightness change on the slider while the system brightness is followed. */
    public void updateBrightness(int brightness) {
        // The slider is disabled while the system brightness is followed, so here it only mirrors
        // the value passed in; otherwise the user's own value stays. Before onCreateView the bar
        // is null and the call does nothing.
        if (brightnessBar != null && prefs().getBoolean("set_auto_brightness", false)) {
            brightnessBar.setProgress(brightness);
        }
    }

    /**
     * Needs activity, so it works only after construction with an activity or after onAttach.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("ofdUIAppSP", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final SharedPreferences prefs = prefs();
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2 this is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        final CheckBox vertical = new CheckBox(context);
        vertical.setText(R.string.ofd_ui_continuous_page);
        vertical.setChecked(prefs.getBoolean("isSwipeVertical", true));
        final CheckBox scale = new CheckBox(context);
        scale.setText(R.string.ofd_ui_scale_lock_str);
        // The box shows the lock, the inverse of the stored set_enableScale: checked means zooming
        // is off.
        scale.setChecked(!prefs.getBoolean("set_enableScale", true));
        CompoundButton.OnCheckedChangeListener layoutChange = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both values are written on either box's change, so the reload below always gets
                // the pair exactly as the boxes now show it.
                prefs.edit().putBoolean("isSwipeVertical", vertical.isChecked())
                        .putBoolean("set_enableScale", !scale.isChecked()).apply();
                activity.reloadDocument(vertical.isChecked(), !scale.isChecked());
            }
        };
        vertical.setOnCheckedChangeListener(layoutChange);
        scale.setOnCheckedChangeListener(layoutChange);
        root.addView(vertical);
        root.addView(scale);

        TextView label = new TextView(context);
        label.setText(R.string.ofd_settings_brightness);
        root.addView(label);
        brightnessBar = new SeekBar(context);
        brightnessBar.setMax(255);
        int brightness = prefs.getInt("set_brightness", -1);
        // The bar spans 0 to 255; a stored -1, meaning none picked yet, shows as full brightness
        // 255.
        brightnessBar.setProgress(brightness < 0 ? 255 : brightness);
        final CheckBox auto = new CheckBox(context);
        auto.setText(R.string.ofd_ui_auto_brightness);
        auto.setChecked(prefs.getBoolean("set_auto_brightness", false));
        brightnessBar.setEnabled(!auto.isChecked());
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags apply and store a value; setProgress from code, as in
                // updateBrightness, changes neither.
                if (fromUser) {
                    UiUtils.setScreenBrightness(progress, activity);
                    prefs.edit().putInt("set_brightness", progress).apply();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("set_auto_brightness", isChecked).apply();
                brightnessBar.setEnabled(!isChecked);
                // Checking passes -1; unchecking applies the slider's current value again.
                UiUtils.setScreenBrightness(isChecked ? -1 : brightnessBar.getProgress(), activity);
            }
        });
        root.addView(brightnessBar);
        root.addView(auto);
        return root;
    }
}
