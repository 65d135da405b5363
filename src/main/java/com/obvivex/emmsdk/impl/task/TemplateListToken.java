/*
 * Gson type token that captures the generic list of template items so that Gson can deserialize
 * it.
 */
package com.obvivex.emmsdk.impl.task;

import com.google.gson.reflect.TypeToken;
import com.obvivex.emmsdk.base.model.PersonalSettingsModel;

import java.util.List;

class TemplateListToken extends TypeToken<List<PersonalSettingsModel.TemplateItem>> {

    TemplateListToken(PersonalSettingsTask task) {
    }
}
