/*
 * Adapts a single radio component to the generic control view model. It also lets a radio find its
 * peers on the same form by querying the form adapter's data for every component whose type is
 * "Radio".
 */
package com.solrabex.synergy.ui.form.provider.viewModel;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.RadioProps;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

import java.util.List;

public class RadioViewModel extends ControlViewModel {
    private BaseComponent<RadioProps> mControlData;
    private String mServiceUrl;

    public RadioViewModel(FormActivity formActivity, BaseComponent<RadioProps> control, String servicePath) {
        // The JSON round trip with serialized nulls gives the base class a new VisualControl,
        // detached from control.properties.
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control.properties), VisualControl.class), servicePath);
        mControlData = control;
        mServiceUrl = servicePath+"/DataSource/";
    }

    public BaseComponent<RadioProps> getControlData() {
        return mControlData;
    }

    /**
     * Reads the adapter's current data on each call, so the result reflects components added or
     * removed since construction.
     */
    public List<BaseComponentForDb> getRadioComponents(){
        // The match is exact and case-sensitive, so "radio" is not included; if no component
        // matches, the result is an empty list.
        return Linq.stream(mFormActivity.mFormAdapter.getData()).where(x-> x.type.equals("Radio")).toList();
    }
}
