/*
 * A value object for the card of a top interaction box. toString, equals and hashCode all use the
 * same four string fields, so equal cards also hash alike. Equality looks only at content, not at
 * identity.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import android.text.TextUtils;

import java.io.Serializable;

import taurus.StringUtils3;

/**
 * The card a top interaction box shows, parsed from the box's boxData JSON: its title, its
 * content line, its icon and the url a tap opens.
 */
public class TopInteractionBoxCardObject implements Serializable {
    /**
     * An explicit serialVersionUID keeps earlier serialized cards readable while its value stays
     * the same. Changing it breaks reading them.
     */
    private static final long serialVersionUID = 2650179218473923651L;
    public String title;
    public String content;
    public String icon;
    public String actionUrl;

    @Override
    public String toString() {
        return StringUtils3.concatObjects("TopInteractionBoxCardObject{",
                "title='", title, "'",
                ", content='", content, "'",
                ", icon='", icon, "'",
                ", actionUrl='", actionUrl, "'",
                '}');
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and a null argument is rejected here.
        if (!(o instanceof TopInteractionBoxCardObject)) {
            return false;
        }
        TopInteractionBoxCardObject other = (TopInteractionBoxCardObject) o;
        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal.
        return TextUtils.equals(title, other.title) && TextUtils.equals(content, other.content)
                && TextUtils.equals(icon, other.icon) && TextUtils.equals(actionUrl, other.actionUrl);
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which keeps hashCode consistent with equals. With only title "a"
        // set: 97, then 3007, 93217 and finally 2889727.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
        return result;
    }
}
