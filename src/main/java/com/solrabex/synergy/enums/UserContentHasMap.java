/*
 * Names the keys used for user content entries, and each constant overrides toString to return its
 * lowercase key.
 */
package com.solrabex.synergy.enums;

public enum UserContentHasMap {

    /**
     * Code that builds keys must use toString or String.valueOf, since name() still returns the
     * constant name, e.g. "MData" instead of "mdata".
     */
    MData {
        @Override
        public String toString() {
            return "mdata";
        }
    }, FIRSTNAME {
        @Override
        public String toString() {
            return "firstname";
        }
    }, LASTNAME {
        @Override
        public String toString() {
            return "lastname";
        }
    }, USERCAPTION {
        // The key text differs from the constant name: USERCAPTION gives "ucaption".
        @Override
        public String toString() {
            return "ucaption";
        }
    }, EMAIL {
        @Override
        public String toString() {
            return "email";
        }
    }, USERDETAILCAPTION {
        @Override
        public String toString() {
            return "udetailcaption";
        }
    }, PROFILIMAGE {
        // PROFILIMAGE gives "udetailprofil", which is not a form of its constant name.
        @Override
        public String toString() {
            return "udetailprofil";
        }
    };

}
