/*
 * Two content versions: PLATFORM has ordinal 0 and THIRDPARTY ordinal 1.
 */
package com.velritec.fgsdk.module.enums;

/**
 * The game's content version; the server's gametype answers the ordinal.
 */
public enum eContentVersion {
    PLATFORM, THIRDPARTY
}
