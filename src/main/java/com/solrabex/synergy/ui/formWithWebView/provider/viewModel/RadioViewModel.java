/*
 * Adapts a single radio component to the visual-control base and can also find the other radio
 * buttons on the same form. The constructor copies the properties into a VisualControl through a
 * null-keeping Gson round trip, keeps the typed component and the activity, and derives a
 * data-source URL; getRadioComponents then reads the activity's adapter data.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RadioProps;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base.ControlViewModel;
import com.google.gson.GsonBuilder;

import java.util.List;

public class RadioViewModel extends ControlViewModel {

    private FormWebViewActivity mFormWebViewActivity;
    private final BaseComponent<RadioProps> mControlData;
    private final String mServiceUrl;

    //region Constructors

    public RadioViewModel(FormWebViewActivity activity, BaseComponent<RadioProps> controlData, String serviceUrl) {
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.properties), VisualControl.class), serviceUrl);

        // Kept because getRadioComponents reads the adapter through this activity.
        this.mFormWebViewActivity = activity;
        this.mControlData = controlData;
        mServiceUrl = serviceUrl + "/DataSource/";
    }

    //endregion

    public BaseComponent<RadioProps> getControlData() {
        return mControlData;
    }

    /**
     * This method provides to get radio components that in the form from `FormWebViewAdapter`
     * data field, and then return a list.
     *
     * @return a list of radio component
     */
    public List<BaseComponentForDb> getRadioComponents() {
        // Filters the adapter's current data on each call and returns a new list, so later adapter
        // changes do not show in an earlier result; an entry whose type is null throws, because
        // equals is called on it.
        return Linq.stream(mFormWebViewActivity.mFormWebViewAdapter.getData()).where(db -> db.type.equals("Radio")).toList();
    }
}
