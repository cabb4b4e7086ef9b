/*
 * Holds the OpenType enum, which maps integer codes 0 to 2 to the MyTask, MySents and Notification
 * constants.
 */
package com.solrabex.synergy.enums;

public class OpenTypeCode {
    public enum OpenType {
        MyTask(0), MySents(1), Notification(2);

        private final Integer value;

        private OpenType(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return this.value;
        }

        /**
         * Unmatched codes fall back to MyTask, the owner of code 0, so parse(3) gives MyTask.
         */
        public static OpenType parse(int value) {
            for (OpenType pm : OpenType.values()) {
                if (value == pm.getValue()) {
                    return pm;
                }
            }
            return MyTask;
        }
    }
}
