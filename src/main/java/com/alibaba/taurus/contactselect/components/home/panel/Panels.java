/*
 * Catalogs the entries that can appear on the contact-select home and forward panels. Each
 * constant ties a string code to a PanelClickListener class and an icon resource. A static map
 * indexes the constants by code for lookup. isPanelSupport filters codes per scene, and
 * newInstance builds a listener by reflection, passing it the home panel presenter.
 */
package com.alibaba.taurus.contactselect.components.home.panel;

import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.components.home.panel.impl.AttentionPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.CreateChatPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.GlobalOrgPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.MineOrgPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.MorePanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.MyContactPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.MyGroupOldPanel;
import com.alibaba.taurus.contactselect.components.home.panel.impl.MyGroupPanel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import taurus.PanelClickListener;

public enum Panels {

    // ######home panel
    MORE("-1", MorePanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_smalldown_fill ),
    MINE_ORG("9", MineOrgPanel.class, taurus.AppResources3.StringResource.taurus_v2_org),
    GLOBAL_ORG("1", GlobalOrgPanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_framework_line),
    MY_CONTACT("2", MyContactPanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_user_line),
    MY_GROUP("4", MyGroupPanel.class,  taurus.AppResources3.StringResource.taurus_v2_icon_team_line),
    ATTENTION("7", AttentionPanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_star_line),


    // ######forward panel
    CREATE_CHAT("10", CreateChatPanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_xds_framemessage),
    MY_GROUP_OLD("11", MyGroupOldPanel.class, taurus.AppResources3.StringResource.taurus_v2_icon_group),
    ;
    private Class<? extends PanelClickListener> impCls;
    public int iconRes;
    public String code;
    /**
     * Filled by the static block below, after all constants are constructed. If two constants
     * shared a code, the later one would replace the earlier.
     */
    public static HashMap<String, Panels> impls = new HashMap<>();

    static {
        for (Panels item : Panels.values()) {
            impls.put(item.code, item);
        }
    }

    /**
     * This constructor leaves iconRes at 0.
     */
    Panels(String code, Class<? extends PanelClickListener> impCls) {
        this.impCls = impCls;
        this.code = code;
    }

    Panels(String code, Class<? extends PanelClickListener> impCls, int iconRes) {
        this.impCls = impCls;
        this.code = code;
        this.iconRes = iconRes;
    }

    public Class<? extends PanelClickListener> getImpCls() {
        return impCls;
    }

    public static Panels getPanelByCode(String code) {
        // Returns null for any code not declared here.
        return impls.get(code);
    }

    public static boolean isPanelSupport(String code, String scene) {
        if ("home".equals(scene)) {
            // The home scene accepts codes -1, 9, 1, 2, 4 and 7. The forward scene accepts -1, 10,
            // 11, 4, 9, 1 and 2, so ATTENTION (7) is shown only on home.
            return MORE.code.equals(code) || MINE_ORG.code.equals(code) ||
                    GLOBAL_ORG.code.equals(code) || MY_CONTACT.code.equals(code) ||
                    MY_GROUP.code.equals(code) || ATTENTION.code.equals(code);
        } else if ("forward".equals(scene)) {
            return MORE.code.equals(code) || CREATE_CHAT.code.equals(code) || MY_GROUP_OLD.code.equals(code) ||
                    MY_GROUP.code.equals(code) || MINE_ORG.code.equals(code) || GLOBAL_ORG.code.equals(code) ||
                    MY_CONTACT.code.equals(code);
        }

        // Any other scene, including null, accepts every declared code.
        return impls.containsKey(code);
    }

    public static PanelClickListener newInstance(HomePanelComponentPresenter presenter, Class<? extends PanelClickListener> impCls) {
        try {
            // getConstructor finds only a public constructor taking exactly a
            // HomePanelComponentPresenter. Without one, this step fails and the method returns
            // null.
            Constructor<? extends PanelClickListener> constructor = impCls.getConstructor(HomePanelComponentPresenter.class);
            return constructor.newInstance(presenter);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the implementation's constructor. As with the
            // other failures, it is printed and null is returned, so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }
}
