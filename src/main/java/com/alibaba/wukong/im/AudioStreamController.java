package com.alibaba.wukong.im;

import java.util.List;

/**
 * Controls an audio message that is sent while it is recorded: finish sends it with its length,
 * interrupt stops it early, cancel drops it.
 */
public interface AudioStreamController {

    void finish(long durationMillis, List<Integer> volumns);

    void interrupt(long duration, List<Integer> volumns);

    void cancel();
}
