/*
 * Runs the stage at its index, and on each success moves forward through the shared list, handing
 * each output to the next stage. The chain ends when the list runs out or a stage reports itself
 * terminal, and the last output goes to the outer callback. An error from any stage goes straight
 * to the outer callback and stops the chain.
 */
package taurus;

import java.util.List;

/**
 * Stage的运行器，依次执行后续的Stage
 */
class StageRunner<IN, OUT> implements Stage2<IN, OUT> {

    private List<Stage2> stageList;
    private int index;

    private Stage2 current;

    StageRunner(List<Stage2> stageList, int index) {
        this.stageList = stageList;
        this.index = index;
        this.current = stageList.get(index);
    }

    @Override
    public void run(final IN in, final Callback2<OUT> callback) {
        current.run(in, new Callback2<OUT>() {
            @Override
            public void onSuccess(OUT out) {
                // The same callback instance is the continuation for every later stage, and index
                // counts how far the chain has reached. With three stages starting at 0, index
                // becomes 1, then 2, then 3, and at 3 the outer callback receives stage 2's
                // output.
                index++;
                if (index >= stageList.size()) {//所有的stage都已经执行完
                    callback.onSuccess(out);
                } else {
                    // After the increment, index - 1 is the stage that just succeeded. If it is
                    // terminal, its output is delivered and the later stages never run.
                    if (stageList.get(index - 1).isTerminal()) {//刚执行完的stage终止了执行
                        callback.onSuccess(out);
                    } else {
                        stageList.get(index).run(out, this);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
