package com.obvivex.emmsdk.component.net.response.info;

/**
 * The UserProfile part of a server reply.
 */
public class UserProfile {
}
