/*
 * An empty base type that groups login tasks such as Saml2LoginTask.
 */
package taurus

abstract class LoginTaskBase {
}
