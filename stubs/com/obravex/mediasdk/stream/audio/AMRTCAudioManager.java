package com.obravex.mediasdk.stream.audio;

import android.media.AudioManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media engine's audio router (the engine is a host that is not part of this
 * project). It keeps the selected output and the available ones, and tells its listeners when the
 * selection changes; no audio hardware is touched.
 */
public class AMRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Set<AudioDevice> audioDevices = new LinkedHashSet<>();
    private final List<AudioManagerEvents> events = new ArrayList<>();
    private AudioDevice defaultAudioDevice = AudioDevice.EARPIECE;
    private AudioDevice selectedAudioDevice;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public AMRTCAudioManager(boolean useSpeaker) {
        audioDevices.add(AudioDevice.EARPIECE);
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        defaultAudioDevice = useSpeaker ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE;
        selectedAudioDevice = defaultAudioDevice;
    }

    public Set<AudioDevice> getAudioDevices() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(audioDevices));
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        if (device != null) {
            defaultAudioDevice = device;
            selectAudioDevice(device);
        }
    }

    /** Routes the output to the device; a device that is not available is ignored. */
    public void selectAudioDevice(AudioDevice device) {
        if (device == null || !audioDevices.contains(device) || device == selectedAudioDevice) {
            return;
        }
        selectedAudioDevice = device;
        for (AudioManagerEvents e : new ArrayList<>(events)) {
            e.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
        }
    }

    public void addAudioManagerEvents(AudioManagerEvents e) {
        if (e != null && !events.contains(e)) {
            events.add(e);
            e.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
        }
    }

    public void removeAudioManagerEvents(AudioManagerEvents e) {
        events.remove(e);
    }

    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
        return focusChangeListener;
    }
}
