package com.alibaba.taurus.account.kit.login.model;

/**
 * How a login page signs the user in: the native page (REF), an H5 page, a CA certificate, face
 * recognition, OAuth2, SAML2 through H5, or a custom page.
 */
public enum LoginType {
    REF,
    H5,
    CA,
    FACE,
    OAUTH2,
    SAML2_H5,
    CUSTOM
}
