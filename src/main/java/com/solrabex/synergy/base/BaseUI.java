/*
 * Lifecycle hooks BaseFragment calls: argument reading, UI setup, and each appearance.
 */
package com.solrabex.synergy.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface BaseUI {
    void initUI(@Nullable Bundle savedInstanceState);
    void viewDidAppear();
    void getArguments(@Nullable Bundle savedInstanceState);
}
