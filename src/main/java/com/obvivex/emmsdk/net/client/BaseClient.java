package com.obvivex.emmsdk.net.client;

/**
 * Base type of the SDK's client object. EmmSdk creates its ClientImpl from it at init and keeps
 * it for the life of the process.
 */
public abstract class BaseClient {
}
