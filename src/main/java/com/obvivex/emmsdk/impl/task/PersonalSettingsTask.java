package com.obvivex.emmsdk.impl.task;

import com.google.gson.Gson;
import com.obvivex.emmsdk.base.model.PersonalSettingsModel;

import java.util.List;

/**
 * Reads the personal-settings layout templates, which the server sends as a JSON array, into their
 * modules.
 */
public class PersonalSettingsTask {

    public List<PersonalSettingsModel.TemplateItem> parseTemplates(String json) {
        return new Gson().fromJson(json, new TemplateListToken(this).getType());
    }
}
