/*
 * Shows one clickable row naming the tenant's root organization. The row stays hidden until
 * bindData receives an OrgResult, and showError hides it again. The text comes from a format
 * string filled with the organization name. refreshGroupName may then replace it with the
 * groupName of the "globalContact" entry in the tenant's "contacts_home" JSON config. A click
 * becomes an EVENT_ROOT_ORGANIZATION_CLICK event sent through the presenter, so setPresenter must
 * run before the row is clickable.
 */
package com.alibaba.taurus.contactselect.components.rootorganization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.kit.model.ContactItem;

import java.util.List;

import taurus.AppResources3;
import taurus.ItemData;
import taurus.OrgResult;
import taurus.TaurusSdk;

public class ContactRootOrganizationView extends BaseComponentView<OrgResult, ContactRootOrganizationPresenter> {

    private Context context;
    private View rootView;
    private TextView nameText;
    private ContactRootOrganizationPresenter presenter;

    public ContactRootOrganizationView(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so the layout params are set by hand: full width, with the
        // height taken from the contact_item_height dimension.
        rootView = LayoutInflater.from(context).inflate(AppResources3.LayoutResource.contact_root_organization_view, null);
        rootView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            context.getResources().getDimensionPixelSize(AppResources3.DimenResource.contact_item_height)));
        nameText = (TextView) rootView.findViewById(AppResources3.IdResource.root_organization_name);
        rootView.setOnClickListener(v -> onRootClick(v));
        // Starts hidden; only bindData makes the row visible.
        rootView.setVisibility(View.GONE);
    }

    private void onRootClick(View view) {
        ItemData itemData = new ItemData("EVENT_ROOT_ORGANIZATION_CLICK");
        presenter.dispatchEvent(itemData);
    }

    @Override
    public void setPresenter(ContactRootOrganizationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError() {
        super.showError();
        rootView.setVisibility(View.GONE);
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void bindData(OrgResult data) {
        rootView.setVisibility(View.VISIBLE);
        // getName is called on data.organization, so the bound result must carry a non-null
        // organization.
        nameText.setText(String.format(context.getResources().getString(
            AppResources3.StringResource.root_organization_list_name_format), data.organization.getName()));
        refreshGroupName();
    }

    public void refreshGroupName() {
        // Receives "" when ConfigService is unavailable; an empty or unparsable config leaves the
        // formatted organization name in place.
        String config = getTenantConfig("contacts_home");
        List<ContactItem> contactItems;
        try {
            contactItems = JSON.parseArray(config, ContactItem.class);
        } catch (Exception e) {
            // A parse failure is treated like a missing config.
            e.printStackTrace();
            contactItems = null;
        }
        if (contactItems != null) {
            // The loop does not stop at the first match. If two "globalContact" entries both have
            // names, the text ends as the later one's name.
            for (ContactItem contactItem : contactItems) {
                if ("globalContact".equals(contactItem.groupCode)) {
                    if (!TextUtils.isEmpty(contactItem.groupName)) {
                        nameText.setText(contactItem.groupName);
                    }
                }
            }
        }
    }

    /**
     * 获取租户配置
     */
    public static String getTenantConfig(String key) {
        // Every tenant key is read from the "tenant_config" namespace, with "" as the default
        // value.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.getConfig("tenant_config", key, "");
        }
        return "";
    }
}
