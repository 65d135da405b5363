package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.FavoriteEvent;

public class FavoriteEventHandler implements EventVisitor<FavoriteEvent> {

    @Override
    public void visit(FavoriteEvent event) {
        if (event == null || event.getData() == null) {
            return;
        }
        // Favorites: no module in this build hands these on yet, so every type is ignored.
        switch (event.getData()) {
        }
    }

}
