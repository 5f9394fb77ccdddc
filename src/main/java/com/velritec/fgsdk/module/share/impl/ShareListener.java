/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.velritec.fgsdk.module.share.impl;

public interface ShareListener {
}
