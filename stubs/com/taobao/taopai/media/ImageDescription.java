// Stand-in for the short-video SDK's (taopai) description of an image stream (size, pixel format); the project reads none of its members.
package com.taobao.taopai.media;

public class ImageDescription {
}
