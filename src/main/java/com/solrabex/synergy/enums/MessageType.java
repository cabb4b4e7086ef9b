/*
 * Maps integer codes to normal or process messages.
 */
package com.solrabex.synergy.enums;

public enum MessageType {
    Normal(0), Process(1);
    private final Integer value;

    private MessageType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Only 1 yields Process; 0 and any unmatched code yield Normal.
     */
    public static MessageType parse(int value) {
        for (MessageType msType : MessageType.values()) {
            if (value == msType.getValue()) {
                return msType;
            }
        }
        return Normal;
    }
}
