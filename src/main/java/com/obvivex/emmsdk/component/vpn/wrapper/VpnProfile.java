/*
 * Abstract base for VPN profile wrappers built on ReflectWrapper, which reads and writes the
 * wrapped profile's fields only by calling named getters and setters reflectively. Both clone and
 * copy route to copyProfile, which takes the base copy from ReflectWrapper and then carries over
 * id, name, server name and domain suffixes one by one.
 */
package com.obvivex.emmsdk.component.vpn.wrapper;

/***
 * @description VPN Profile基类。
 */
public abstract class VpnProfile extends ReflectWrapper {

    @Override
    public Object clone() {
        return copyProfile();
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public ReflectWrapper copy() {
        return copyProfile();
    }
    
    /**
     * Copies this profile, carrying over its id, name, server name and domain suffixes.
     * @return profile
     */
    public VpnProfile copyProfile() {
        // The cast throws ClassCastException if super.copy returns something that is not a
        // VpnProfile; each of the four fields is then read from this profile and set on the copy.
        VpnProfile profile = (VpnProfile) super.copy();
        String id = (String) callGetter("getId");
        profile.callSetter("setId", id);
        String name = (String) callGetter("getName");
        profile.callSetter("setName", name);

        String server = (String) callGetter("getServerName");
        profile.callSetter("setServerName", server);

        String suffices = (String) callGetter("getDomainSuffices");
        profile.callSetter("setDomainSuffices", suffices);

        return profile;
    }

    @Override
    public String toString() {
        String id = (String) callGetter("getId");
        String name = (String) callGetter("getName");
        // For example, id p1 and name office give p1#office, and a null id or name prints as the
        // text null.
        return id + "#" + name;
    }
}
