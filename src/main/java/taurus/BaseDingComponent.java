package taurus;

import android.os.Bundle;
import android.util.Base64;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.nio.charset.Charset;
import java.util.List;

import io.reactivex.Observable;

/**
 * One way of making a ding (from a chat message, a JS API call, a new or an edited ding): it builds
 * the form's model, picks the receivers and sends the ding. The ding content presenter drives it.
 */
public abstract class BaseDingComponent {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The id of the page the ding is made from, where a component sets one. */
    protected String virtualPageId;

    /** The form's model, made from the bundle the ding page was opened with. */
    public Observable<DingContentModel> loadContentModel(Bundle bundle) {
        return buildContentModel(bundle);
    }

    protected abstract Observable<DingContentModel> buildContentModel(Bundle bundle);

    /** Opens the receiver picker; the handler gets its events. */
    public abstract void chooseReceivers(DingContentModel model, IEventHandler handler);

    /** Sends the ding of the model; emits true once it is sent. */
    public abstract Observable<Boolean> sendDing(String notifyType, DingContentModel model);

    /** The user's main position: the one marked as main job, else the first; null with none. */
    protected UserBean.PositionsBean getMainPosition(UserBean userBean) {
        List<UserBean.PositionsBean> positions = userBean == null ? null : userBean.positions;
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        for (UserBean.PositionsBean position : positions) {
            if (position != null && Boolean.TRUE.equals(position.mainJob)) {
                return position;
            }
        }
        return positions.get(0);
    }

    /** The organization of the position, as its unit label carries it; "" without one. */
    protected String getOrgId(UserBean.PositionsBean position) {
        return position == null || position.unit == null || position.unit.value == null ? "" : position.unit.value;
    }

    /** The name of the position's organization (its unit); "" without one. */
    protected String getOrgName(UserBean.PositionsBean position) {
        return position == null || position.unit == null || position.unit.value == null ? "" : position.unit.value;
    }

    /**
     * The ding body as JSON. With encrypt on and the encryption feature open, the JSON is
     * encrypted with the chat key of the source and Base64 (NO_WRAP) encoded, the form the ding
     * list decrypts; when that fails the plain JSON is sent.
     */
    protected String buildDingBody(DingModel.Source source, Marker2 content, boolean encrypt) {
        String json = JSON.toJSONString(content);
        if (!encrypt || !OpenEncryptModule.getInstance().isFeatureOpen() || source == null) {
            return json;
        }
        SecretService secretService = TaurusSdk.getService(SecretService.class);
        byte[] encrypted = null;
        try {
            if (secretService != null) {
                encrypted = secretService.encryptBytes(source.sourceId, json.getBytes(UTF_8));
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "BaseDingComponent", "buildDingBody:", e);
        }
        return encrypted == null ? json : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
