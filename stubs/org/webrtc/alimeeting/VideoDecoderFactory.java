// Stand-in for the meeting WebRTC engine's video decoder factory type (a fork of WebRTC's
// VideoDecoderFactory); the connection config only carries one through to the engine.
package org.webrtc.alimeeting;

public interface VideoDecoderFactory {
}
