// Stand-in for the mini-app engine's (Ariver) permission an extension asks for; null means none.
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
    String authority();
}
