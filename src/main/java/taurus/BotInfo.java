/*
 * Wraps either an app template or an app model into one flat object of display fields. The private
 * type code tells the two kinds apart: 2 means template and 1 means app. fromModel first runs
 * fromTemplate on the model's embedded template, then overwrites the name, icon and type. A model
 * that carries a template therefore keeps the template's description, preview, source URL, org
 * object and mobile flag.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotOrgObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;

public class BotInfo {
    public String icon;
    public String name;
    public String desc;
    public String previewMediaId;
    public String remark;
    public String sourceUrl;
    public BotOrgObject orgObject;
    /**
     * Stays 0 on a directly constructed instance, so such an object is neither a template nor an
     * app; only the two factories set it to 1 or 2.
     */
    private int type;

    /**
     * 是否是应用模板
     */
    public boolean isTemplate() {
        return type == 2;
    }

    /**
     * 是否是应用
     */
    public boolean isBot() {
        return type == 1;
    }

    /**
     * 是否支持手机端
     */
    public boolean canAddInMobile() {
        // Depends only on the template model, so an app built from a model without a template
        // always reports false.
        return templateModel != null && templateModel.canAddInMobile();
    }

    private BotModelObject modelObject;
    private BotTemplateModelObject templateModel;

    /**
     * Returns null for null input; otherwise the result is marked as a template and keeps a
     * reference to its source.
     */
    public static BotInfo fromTemplate(BotTemplateModelObject templateModel) {
        if (templateModel != null) {
            BotInfo info = new BotInfo();
            info.name = templateModel.name;
            info.icon = templateModel.icon;
            info.desc = templateModel.desc;
            info.previewMediaId = templateModel.previewMediaId;
            info.desc = templateModel.desc;
            info.sourceUrl = templateModel.sourceURL;
            info.type = 2;
            info.templateModel = templateModel;
            info.orgObject = templateModel.botOrgObject;
            return info;
        }
        return null;
    }

    public BotTemplateModelObject getTemplateModel() {
        return templateModel;
    }

    public BotModelObject getBotModel() {
        return modelObject;
    }

    /**
     * Example: for a model whose template has name "T" while the model has name "B", the result
     * has name "B", the template's desc and sourceUrl, and type 1. Without a template only name,
     * icon, type and modelObject are set.
     */
    public static BotInfo fromModel(BotModelObject model) {
        if (model != null) {
            BotInfo info = BotInfo.fromTemplate(model.botTemplateModelObject);
            if (info == null) {
                info = new BotInfo();
            }
            info.name = model.name;
            info.icon = model.icon;
            // Overrides the 2 set by fromTemplate, so isTemplate is false even when
            // getTemplateModel returns a template.
            info.type = 1;
            info.modelObject = model;
            return info;
        }
        return null;
    }
}
