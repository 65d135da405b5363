package com.obvivex.emmsdk.logic.net.response.strategy;

/**
 * The app strategy part of a server reply.
 */
public class AppStrategy {
}
