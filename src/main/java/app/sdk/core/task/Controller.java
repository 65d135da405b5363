/*
 * Contract for starting, pausing, resuming, stopping and seeking an operation, and for receiving
 * ResultException errors.
 */
package app.sdk.core.task;

import app.sdk.core.error.ResultException;

public interface Controller {

    void start();

    void seek(long pos, long time, int complete);

    void onError(ResultException resultException);

    void pause();

    void resume();

    void stop();

}
