package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.SearchEvent;

public class SearchEventHandler implements EventVisitor<SearchEvent> {

    @Override
    public void visit(SearchEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Message search: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
