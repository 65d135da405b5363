package taurus

/** Told of the end of an OAuth2 login started through Oauth2LoginExtensionPoint. */
interface Oauth2LoginCallback
