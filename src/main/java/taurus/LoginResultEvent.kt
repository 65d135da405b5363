/*
 * Wraps a LoginResult as a consumable value, so the result can be delivered as an event.
 */
package taurus

class LoginResultEvent(content: LoginResult) : ConsumableValue<LoginResult>(content)
