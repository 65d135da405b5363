/*
 * Empty marker type; HttpUploader writes one form part for each instance.
 */
package com.obvivex.emmsdk.core.upload;

public final class Strategy {
}
