/*
 * Groups allowed and forbidden package lists; both stay null until assigned.
 */
package com.obvivex.emmsdk.component.safecontainer.model;

import java.util.List;

public class WrappConfig {

    public List<WrapAppInfo> allowpackages;

    public List<WrapAppInfo>    forbiddenPackages;

}
