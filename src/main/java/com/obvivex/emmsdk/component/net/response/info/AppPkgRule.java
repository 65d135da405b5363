package com.obvivex.emmsdk.component.net.response.info;

/**
 * An app strategy rule naming one package: the package, its name and the action to take.
 */
public class AppPkgRule {
    public String pkgName;
    public String name;
    public int excuteAction;
    public String excuteDes;
}
