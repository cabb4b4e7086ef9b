/*
 * Groups two enums that map integer request and result codes to named constants, each falling back
 * to its own Null constant when a code is unknown.
 */
package com.solrabex.synergy.enums;

public class ActivityCode {
    public enum Request {
        Null(-1), DataGridCode(10);

        private final Integer value;

        private Request(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return this.value;
        }

        /**
         * Linear scan that compares the argument with each unboxed value; parse(10) gives
         * DataGridCode, and any code other than 10 ends at Null.
         */
        public static Request parse(int value) {
            for (Request pm : Request.values()) {
                if (value == pm.getValue()) {
                    return pm;
                }
            }
            return Null;
        }
    }

    public enum Result {
        Null(-2000), Saved(-1000), Cancelled(0), SaveAndRun(1000);

        private final Integer value;

        private Result(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return this.value;
        }

        /**
         * Result codes sit far apart, from -2000 to 1000; parse(1000) gives SaveAndRun, parse(0)
         * gives Cancelled, and an unmatched code such as 1 returns Null.
         */
        public static Result parse(int value) {
            for (Result pm : Result.values()) {
                if (value == pm.getValue()) {
                    return pm;
                }
            }
            return Null;
        }
    }
}
