/*
 * QQ is 0 and TEST27 is 6; getOrdinal just exposes ordinal() to callers.
 */
package com.velritec.fgsdk.module.enums;

/**
 * Login kinds. The ordinal is sent as "type", and CHANNEL_TYPE is read back as an index into
 * values(), so the order of the constants matters.
 */
public enum eLogin {
    QQ, WX, PHONE, GUEST, ANZHI, SAMSUNG, TEST27;

    public int getOrdinal() {
        return ordinal();
    }
}
