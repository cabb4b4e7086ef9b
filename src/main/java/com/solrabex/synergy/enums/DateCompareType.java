/*
 * Maps integer codes 0 to 6 to date comparison modes.
 */
package com.solrabex.synergy.enums;

public enum DateCompareType {
    LikeBefore(0), LikeAfter(1), LikeNowAndAfter(2), LikeNowAndBefore(3), LikeBeetwen(4), LikeBeetwenAndFirstDate(5), LikeBeetwenAndLastDate(6);
    private final Integer value;

    private DateCompareType(int value) {

        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Unknown codes fall back to LikeBefore, which also owns code 0, so parse(0) and parse(9) give
     * the same constant and the caller cannot tell them apart.
     */
    public static DateCompareType parse(int value) {
        for (DateCompareType pm : DateCompareType.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return LikeBefore;
    }
}
