// Stand-in for the face liveness SDK's action kinds (the SDK is not served by a registry).
package com.alibaba.security.aligreenv2.model;

/** An action the user is asked to do in front of the camera: open the mouth, or blink. */
public enum ActionStrategy {
    MOUTH,
    BLINK
}
