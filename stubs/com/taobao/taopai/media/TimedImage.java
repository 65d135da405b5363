// Stand-in for the short-video SDK's (taopai) timed image, one frame of a stream; the project reads none of its members.
package com.taobao.taopai.media;

public class TimedImage<T> {
}
