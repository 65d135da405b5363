// Stand-in for the meeting WebRTC engine's video capturer type (a fork of WebRTC's VideoCapturer);
// the connection config only carries one through to the engine.
package org.webrtc.alimeeting;

public interface VideoCapturer {
}
