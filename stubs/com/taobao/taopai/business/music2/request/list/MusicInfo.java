// Stand-in for the taopai SDK's music track (outside SDK): one track that DataService lists and the
// picker hands back under "music_info"; url is what MusicPlayManager plays.
package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;

public class MusicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String artist;
    public String url;
    /** Length in milliseconds. */
    public int duration;
}
