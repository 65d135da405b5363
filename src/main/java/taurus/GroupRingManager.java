package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.GroupRingObject;
import com.alibaba.android.dingtalkim.models.idl.service.GroupRingIService;
import com.alibaba.fastjson.JSON;
import com.laiwang.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ring sounds groups may pick, as the group ring service configures them (a JSON array of
 * rings); keeps them once loaded and answers a ring by its id.
 */
public class GroupRingManager {

    private static final GroupRingManager INSTANCE = new GroupRingManager();

    private final Map<String, GroupRingObject> rings = new HashMap<String, GroupRingObject>();

    private GroupRingManager() {
    }

    public static GroupRingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers the ring of the id, or null when the configuration has none; the configuration is
     * loaded when the ring is not known yet.
     */
    public void getRingById(final String ringId, final DataCallback2<GroupRingObject> callback) {
        if (callback == null) {
            return;
        }
        GroupRingObject ring;
        synchronized (rings) {
            ring = rings.get(ringId);
        }
        if (ring != null || TextUtils.isEmpty(ringId)) {
            callback.onDataReceived(ring);
            return;
        }
        ServiceFactory.get(GroupRingIService.class).getGroupRingConfig(null, new ServiceCallback<String>() {
            @Override
            public void onSuccess(String config) {
                GroupRingObject found;
                try {
                    found = putRings(config, ringId);
                } catch (RuntimeException e) {
                    callback.onException("parse_error", e.getMessage());
                    return;
                }
                callback.onDataReceived(found);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        });
    }

    /** Keeps the rings of the configuration and answers the one of ringId (null for none). */
    private GroupRingObject putRings(String config, String ringId) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        List<GroupRingObject> list = JSON.parseArray(config, GroupRingObject.class);
        synchronized (rings) {
            if (list != null) {
                for (GroupRingObject ring : list) {
                    if (ring != null && ring.ringId != null) {
                        rings.put(ring.ringId, ring);
                    }
                }
            }
            return rings.get(ringId);
        }
    }
}
