// Stand-in for the mini-app engine's (Ariver) app scenes: the released app or a debug build.
package com.alibaba.ariver.resource.api.models;

public enum AppInfoScene {
    ONLINE,
    DEBUG
}
