/*
 * Plays 16-bit mono PCM through an Android AudioTrack and controls the device's call audio routing
 * and volume. InitPlayback creates the track and reports the stream's volume range. StartPlayback
 * starts it, PlayAudio is then called again and again to push bytes that a caller has placed in
 * the shared direct buffer, and StopPlayback tears the track down. PlayAudio and StopPlayback
 * share _playLock, so a write never overlaps the release of the track. The routing and volume
 * methods fetch the AudioManager lazily from _context and keep it in a field; the focus methods
 * use whatever manager is already stored.
 */
package org.solvinex.webrtc.openav.voiceengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import org.solvinex.webrtc.deviceinfo.AudioUtils;

import taurus.ConcurrencyConfig;
import taurus.VoipLog;

class WebRtcAudioTrack
{
    /**
     * Source of the AudioManager; while it is null the manager cannot be fetched, so routing and
     * volume calls return -1.
     */
    private Context _context;
    private AudioManager _audioManager;

    /**
     * Direct 960-byte buffer that the caller fills before each PlayAudio; PlayAudio copies it
     * whole into _tempBufPlay and rewinds it afterwards.
     */
    private ByteBuffer _playBuffer;
    private byte[] _tempBufPlay;

    private AudioTrack _audioTrack = null;

    /**
     * Held by PlayAudio and StopPlayback, so a write and a release of _audioTrack never run at the
     * same time.
     */
    private final ReentrantLock _playLock = new ReentrantLock();
    /**
     * True until the first PlayAudio after construction or after StopPlayback; it makes that call
     * raise thread priority and wait for the track to reach the playing state.
     */
    private boolean _doPlayInit = true;
    private boolean _doRecInit = true;
    private boolean _isRecording = false;
    private boolean _isPlaying = false;
    /**
     * Running estimate of samples written to the track but not yet played; InitPlayback resets it
     * to zero.
     */
    private int _bufferedPlaySamples = 0;
    /**
     * Playback head position seen on the previous PlayAudio, used to work out how many samples
     * played since then.
     */
    private int _playPosition = 0;
    /**
     * Stream used for the track and for volume queries; until InitPlayback sets it, the volume
     * calls use stream 0.
     */
    private int _streamType = 0;
    private AudioUtils.WebrtcAudioEffects mAudioEffects;
    /**
     * Passed to requestAudioFocus and abandonAudioFocus; the same instance must be used for both
     * so the focus request can be abandoned.
     */
    OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are ignored
        }
    };
    WebRtcAudioTrack()
    {
        try {
            // Any exception thrown here is only logged, which leaves _playBuffer null.
            _playBuffer = ByteBuffer.allocateDirect(960);
        }catch(Exception e){
        	DoLog(e.getMessage());
        }

        // Same size as _playBuffer because ByteBuffer.get(byte[]) always reads exactly the array
        // length and would throw if fewer bytes remained.
        _tempBufPlay = new byte[960];
        if(AudioUtils.isLoudnessEnhanceSupported()){
        	mAudioEffects = AudioUtils.WebrtcAudioEffects.create();
        }
    }
    /**
     * Returns -1 if the track cannot be built or initialized, 0 if there is no AudioManager, and
     * otherwise the stream's maximum volume, which is the top of the range for SetPlayoutVolume.
     */
    private int InitPlayback(int sampleRate)
    {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min play buf size is " + bufferSize + "," + sampleRate);
        // Small minimum sizes are doubled: a minimum of 3840 bytes becomes 7680, while 6000 or
        // more is used unchanged.
        if(bufferSize < 6000) {
            bufferSize *= 2;
        }
        _bufferedPlaySamples = 0;
        // A track left from an earlier init is released first, so re-initializing does not keep
        // two native tracks alive.
        if (_audioTrack != null) {
            _audioTrack.release();
            _audioTrack = null;
        }

        _streamType = AudioManager.STREAM_VOICE_CALL;
        // One device model on one release gets the music stream; every other device uses the voice
        // call stream.
        if(Build.MODEL.equals("HUAWEI C8813")) {
            if(Build.VERSION.RELEASE.equals("4.1.1")) {
            	_streamType = AudioManager.STREAM_MUSIC;
            }
        }
        try{
        	// A constructor failure, such as bad parameters, is caught and reported as -1.
        	_audioTrack = new AudioTrack(_streamType,sampleRate,AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }catch(Exception e){
        	DoLog(e.getMessage());
        	return -1;
        }

        int playState = _audioTrack.getState();
        // The constructor can return a track that failed to initialize, so the state is checked
        // and a failed track is released.
        if (playState != AudioTrack.STATE_INITIALIZED) {
            _audioTrack.release();
            return -1;
        }
        if(_audioManager == null && _context != null)
        	_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);

        if(_audioManager == null){
        	return 0;
        }else{
            // Loudness enhancement is bound to this track's audio session, so it has to be
            // attached again for each new track.
            if(AudioUtils.isLoudnessEnhanceSupported() && mAudioEffects != null){
        	    mAudioEffects.enableLoudnessEnhance(_audioTrack.getAudioSessionId());
            }
        	return _audioManager.getStreamMaxVolume(_streamType);
        }
    }

    /**
     * Needs a track from a successful InitPlayback; play() throws IllegalStateException on an
     * uninitialized track, and that is returned as -1.
     */
    private int StartPlayback()
    {
       	try {
       		_audioTrack.play();
       	} catch (IllegalStateException e) {
       		e.printStackTrace();
       		return -1;
       	}
       	DoLog("Start play");
        _isPlaying = true;
        return 0;
    }

    /**
     * Stops and flushes only a playing track, then always releases it and sets it to null, so a
     * later PlayAudio returns -2 until InitPlayback runs again.
     */
    private int StopPlayback()
    {
        _playLock.lock();
        try {
            if (_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            	try {
            		_audioTrack.stop();
            	} catch (IllegalStateException e) {
            		e.printStackTrace();
            		// Returning here still runs the finally block (unlock, _doPlayInit reset,
            		// effects release), but the track is not released and _isPlaying keeps its
            		// value.
            		return -1;
            	}
                _audioTrack.flush();
            }
            _audioTrack.release();
            _audioTrack = null;
            DoLog("Stop play");
        }
        finally {
        	_doPlayInit = true;
            _playLock.unlock();
            if(AudioUtils.isLoudnessEnhanceSupported() && mAudioEffects != null){
                mAudioEffects.release();
            }
        }

        _isPlaying = false;
        return 0;
    }

    /**
     * Writes lengthInBytes from _playBuffer and returns the estimated number of buffered samples;
     * it returns -2 with no track and -1 on a short write, after the counters are updated.
     */
    private int PlayAudio(int lengthInBytes)
    {
    	_playLock.lock();
        try {
        	if (_audioTrack == null) {
                return -2;
            }
	        // Set priority, only do once
	        if (_doPlayInit) {
	        	try {
	        		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
	        	} catch (Exception e) {
	        		DoLog("Set play thread priority failed: " + e.getMessage());
	        	}
	            _doPlayInit = false;
                DoLog("Play audio really");
                // Polls every 5 ms until the track reports playing; count reaches 60 on the 61st
                // pass, so the wait ends after about 305 ms even if the track never starts.
                int count = 0;
                do {
	                try {
	                	Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

	                if ( _audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING )
	                	break;
	                DoLog("Audio Track, play state: "+_audioTrack.getPlayState());
	                if (count++ >= 60) {
	                	break;
	                }
 				} while (true);
	        }
            // The whole 960 bytes are copied whatever lengthInBytes is; rewinding afterwards lets
            // the next call read from the start of the buffer again.
            _playBuffer.get(_tempBufPlay);
	        int written = _audioTrack.write(_tempBufPlay, 0, lengthInBytes);
	        _playBuffer.rewind(); // Reset the position to start of buffer
	        // Each mono 16-bit sample is two bytes, so writing 320 bytes adds 160 samples.
	        _bufferedPlaySamples += ( written >> 1 );
	        int samplesPlayed = _audioTrack.getPlaybackHeadPosition();
            // A head position lower than the last one means the position went backwards, so
            // counting restarts from zero.
            if (samplesPlayed < _playPosition)
            	_playPosition = 0;
            // Subtracts the samples played since the last call: with 800 buffered, a 160-sample
            // write gives 960, and if the head moved from 1000 to 1160 the result is 800.
            _bufferedPlaySamples -= (samplesPlayed - _playPosition);
	        _playPosition = samplesPlayed;
	        if (written != lengthInBytes)
	        	return -1;
        }
        finally {
            _playLock.unlock();
    	}
        return _bufferedPlaySamples;
    }

    /**
     * Routing depends on API level and brand: the oldest APIs switch only the audio mode, some
     * Samsung API 5–7 devices combine a mode change with speakerphone, and all others just toggle
     * speakerphone.
     */
    private int SetPlayoutSpeaker(boolean loudspeakerOn)
    {
    	if(_audioManager == null && _context != null)
    		_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);

    	if(_audioManager == null) {
    		DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }

    	int apiLevel = Build.VERSION.SDK_INT;

    	if ((Build.VERSION_CODES.CUPCAKE == apiLevel) || (Build.VERSION_CODES.DONUT == apiLevel)) {
    		// 1.5 and 1.6 devices
    		if (loudspeakerOn) {
    			// route audio to back speaker
    			_audioManager.setMode(AudioManager.MODE_NORMAL);
    		} else {
    			// route audio to earpiece
    			if(ConcurrencyConfig.getInstance().isConcurrencyDisabled()){
    				// With concurrency disabled the communication mode is used; otherwise the
    				// in-call mode is used.
    				_audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    			}else{
    				_audioManager.setMode(AudioManager.MODE_IN_CALL);
    			}
    		}
    	} else {
            // On these devices the mode is set before speakerphone is enabled, and when switching
            // to the earpiece speakerphone is cleared before the mode returns to normal.
            if (((android.os.Build.BRAND.equals("Samsung"))||(android.os.Build.BRAND.equals("samsung")))&&
                ((Build.VERSION_CODES.ECLAIR == apiLevel) || (Build.VERSION_CODES.ECLAIR_0_1 == apiLevel)|| Build.VERSION_CODES.ECLAIR_MR1 == apiLevel)) {
                // Samsung android 2.0, 2.1 devices
    			if (loudspeakerOn) {
    				// route audio to back speaker
    				if(ConcurrencyConfig.getInstance().isConcurrencyDisabled()){
    					_audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    				}else{
    					_audioManager.setMode(AudioManager.MODE_IN_CALL);
    				}
        			_audioManager.setSpeakerphoneOn(loudspeakerOn);
                } else {
    	    		// route audio to earpiece
    				_audioManager.setSpeakerphoneOn(loudspeakerOn);
    	            _audioManager.setMode(AudioManager.MODE_NORMAL);
    			}
            } else {
                // other devices
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
    	}
        return 0;
    }

    /**
     * Sets the level on the current stream with no UI flags; valid levels run from 0 to the value
     * InitPlayback returned. Returns -1 when no AudioManager is available.
     */
    private int SetPlayoutVolume(int level)
    {
    	if(_audioManager == null && _context != null)
    		_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);

    	int retVal = -1;
    	if(_audioManager != null){
    		_audioManager.setStreamVolume(_streamType, level, 0);
    		retVal = 0;
    	}
        return retVal;
    }

    /**
     * Returns -1 when no AudioManager can be obtained, otherwise the current level of the current
     * stream.
     */
    private int GetPlayoutVolume()
    {
    	if(_audioManager == null && _context != null)
    		_audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
    	int level = -1;
    	if(_audioManager != null){
    		level = _audioManager.getStreamVolume(_streamType);
    	}
        return level;
    }
    /**
     * Dereferences _audioManager directly, so another method must already have fetched it; focus
     * is requested on the music stream whatever _streamType is.
     */
    private void requestAudioFocus(){
        _audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus
                AudioManager.AUDIOFOCUS_GAIN);
    }
    private void abandonAudioFocus(){
        _audioManager.abandonAudioFocus(afChangeListener);
    }
//  ============================= do log & log err ================================
    final String TAG = "WebRTCAT";
    /**
     * Debug and error logs both go out under the same tag.
     */
    private void DoLog(String msg){
    	VoipLog.debug(TAG, msg);
    }
    private void DoLogErr(String msg){
    	VoipLog.error(TAG, msg);
    }
}
