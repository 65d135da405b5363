package com.alibaba.taurus.framework.flavor;

/**
 * The build flavor's start work, found by the router under "/flavor/launch_service" and launched by
 * FlavorServiceTask when the app version check passes.
 */
public interface FlavorLaunchService {

    void launch();
}
