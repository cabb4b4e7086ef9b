/*
 * Runtime method marker BaseFragment.onResume finds reflectively; isParametre chooses whether
 * isReset becomes the call's argument.
 */
package com.solrabex.synergy.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ResetData {
    boolean isReset() default false;
    boolean isParametre() default false;
}
