/*
 * Pairs a record view with a presenter interface. The presenter handles start, movement, finish
 * details and changes to at-mentions.
 */
package taurus;

import java.util.HashMap;

public interface RecordContract {

    interface RecordView extends BasePresenter2 {
    }
    interface RecordPresenter extends BaseView<RecordView> {
        void start();
        void move(int z1, int y);
        void onFinish(String id, int duration, String body, String body2);
        void onAtChanged(String str, HashMap<Long, String> hashMap);
    }
}
