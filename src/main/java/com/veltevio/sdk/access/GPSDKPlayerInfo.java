/*
 * Empty value type handed to the plug-in's player-info calls.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
}
