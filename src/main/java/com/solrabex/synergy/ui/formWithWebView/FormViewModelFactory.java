/*
 * Builds the view model for the form screen from the activity and props captured at construction.
 * The requested class is never checked, so every create call returns a new FormViewModel cast to
 * whatever type the caller asked for.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FormViewModelFactory implements ViewModelProvider.Factory {

    private final Application mApplication;
    private final FormWebViewActivity mFormWebViewActivity;
    private final FormViewModelProps mFormViewModelProps;

    FormViewModelFactory(FormWebViewActivity activity, FormViewModelProps props) {
        mFormWebViewActivity = activity;
        mApplication = activity.getApplication();
        mFormViewModelProps = props;
    }
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The cast is unchecked, so asking the factory for any class other than FormViewModel
        // fails later at the caller with a ClassCastException.
        return (T) new FormViewModel(mFormWebViewActivity, mFormViewModelProps);
    }
}
