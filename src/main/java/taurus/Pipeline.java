/*
 * Chains Stage2 steps into one asynchronous run. The builder wraps each stage in a StageRunner
 * that holds the shared stage list and that stage's index, and run starts only the first runner,
 * which then passes each output on to the following stages itself. A pipeline with no stages
 * returns without ever calling the callback.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * 满足IN、OUT搭配的多个Stage构建一个Pipeline
 */
public class Pipeline<IN, OUT> {

    private List<Stage2> stages = new ArrayList<>();

    private Pipeline() {
    }

    public void run(IN in, Callback2<OUT> callback) {
        if (stages.size() > 0) {
            stages.get(0).run(in, callback);
        }
    }

    public static class Builder<IN, OUT> {

        private List<Stage2> stages = new ArrayList<>();

        public Builder addStage(Stage2 stage) {
            stages.add(stage);
            return this;
        }

        public Pipeline<IN, OUT> build() {
            Pipeline pipeline = new Pipeline();
            int index = 0;
            for (Stage2 stage : stages) {
                pipeline.stages.add(new StageRunner(stages, index));
                index++;
            }
            return pipeline;
        }
    }
}
