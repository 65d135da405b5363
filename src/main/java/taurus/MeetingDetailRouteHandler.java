package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;

public class MeetingDetailRouteHandler implements RouteInterceptor {

    @Override
    public boolean intercept(Context context, Postcard postcard) {

        Uri uri = postcard.getUri();
        // Postcards built from a path alone carry no URI and are never claimed.
        if (uri == null) {
            return false;
        }

        if (TextUtils.equals("/action/meeting/detail", uri.getPath())) {
            return true;
        }

        return false;
    }

    @Override
    public void onInterrupt(Context context, Postcard postcard) {

        // getUri is dereferenced without a null check, so this relies on the URI that intercept
        // already examined.
        String id = postcard.getUri().getQueryParameter("id");
        String recurrenceId = postcard.getUri().getQueryParameter("recurrenceId");
        String principalId = postcard.getUri().getQueryParameter("principalId");
        String agentType = postcard.getUri().getQueryParameter("agentType");

        // MEETING_ID is always put, even when id is null. The other three extras are added only
        // when non-empty.
        Postcard card = Router.getInstance().build("/todo/meeting/detail")
                .withString("MEETING_ID", id);

        if (!TextUtils.isEmpty(principalId)) {
            card.withString("principalId", principalId);
        }

        if (!TextUtils.isEmpty(agentType)) {
            card.withString("agentType", agentType);
        }

        if (!TextUtils.isEmpty(recurrenceId)) {
            card.withString("RECURRENCE_ID", recurrenceId);
        }


        card.navigation();
    }

}
