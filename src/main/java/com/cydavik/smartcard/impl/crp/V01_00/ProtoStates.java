/*
 * Names six states, from UNKNOWN to TERMINATED; this enum defines no transitions between them.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

public enum ProtoStates {
    UNKNOWN,
    AUTHENTICATED,
    CARD_READER_MOUNTED,
    CARD_INSERTED,
    CARD_REMOVED,
    TERMINATED,
}
