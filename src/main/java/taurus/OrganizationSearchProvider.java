/*
 * Converts an organization search result into a history search model straight away and reports it
 * as synced, with no lookup.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.OrganizationForSp;

public class OrganizationSearchProvider extends SearchProvider<OrganizationItem> {

    public OrganizationSearchProvider(OrganizationItem searched) {
        super(searched);
    }

    @Override
    public void query(ResultCallback callback) {
        callback.onResult(true, toModel(item));
    }

    /**
     * The avatar type follows organizationBelongTo: "STRIP_LINE_ADDRESS" gives 5,
     * "COOPERATION_SPACE" gives 6, and anything else, including null, gives 2, since
     * TextUtils.equals handles null. The payload is the OrganizationForSp conversion serialized to
     * JSON.
     */
    private HistorySearchModel toModel(OrganizationItem organizationItem) {
        HistorySearchModel model = new HistorySearchModel(organizationItem.organizationCode);
        model.setName(NameFormatter.format(organizationItem.organizationName));
        if (TextUtils.equals(organizationItem.organizationBelongTo, "STRIP_LINE_ADDRESS")) {
            model.setAvatarType(5);
        } else if (TextUtils.equals(organizationItem.organizationBelongTo, "COOPERATION_SPACE")) {
            model.setAvatarType(6);
        } else {
            model.setAvatarType(2);
        }
        model.setAvatar(organizationItem.mediaId);

        model.setPayload(JSON.toJSONString(OrganizationForSp.getOrganizationForSp(organizationItem)));
        return model;
    }

}
