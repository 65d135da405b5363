package com.alibaba.taurus.im.base.model.share;

/** An audio recording shared into a chat; it is sent as a file. */
public class AudioModel extends FileModel {
}
