/*
 * Supplies the FormViewModel for a FormActivity. create ignores the requested class and returns a
 * new FormViewModel built from the stored activity and props on each call, cast to the requested
 * type.
 */
package com.solrabex.synergy.ui.form;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FormViewModelFactory implements ViewModelProvider.Factory {
    private Application mApplication;
    private FormViewModelProps mFormViewModelProps;
    private FormActivity mFormActivity;

    FormViewModelFactory(FormActivity formActivity, FormViewModelProps formViewModelProps) {
        mFormActivity = formActivity;
        mApplication = formActivity.getApplication();
        this.mFormViewModelProps = formViewModelProps;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new FormViewModel(mFormActivity, mFormViewModelProps);
    }
}
