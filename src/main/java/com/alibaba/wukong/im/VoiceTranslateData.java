package com.alibaba.wukong.im;

/**
 * One step of the speech-to-text of an audio message: the text so far, whether it is done, and a
 * version that grows with each step.
 */
public class VoiceTranslateData {
    public String content;
    public boolean finished;
    public long version;
}
