// Stand-in for the taopai SDK's music player listener (outside SDK): MusicPlayManager reports its
// player's states through it.
package com.taobao.taopai.business.music;

public interface IAudioPlayListener {

    void audioPrepared(int duration);

    void audioPlay(int position);

    void audioPause(int position);

    void audioProgress(int current, int total);

    void audioComplete(int total);

    void audioReleased(int total);

    void audioReset(int total);
}
