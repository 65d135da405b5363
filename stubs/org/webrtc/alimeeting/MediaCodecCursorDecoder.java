// Stand-in for the meeting WebRTC engine's screen-share cursor decoder; the connection config only
// carries one through to the engine.
package org.webrtc.alimeeting;

public class MediaCodecCursorDecoder {
}
