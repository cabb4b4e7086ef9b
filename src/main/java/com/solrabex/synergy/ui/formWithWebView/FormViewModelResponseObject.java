/*
 * Gathers what one form load produces: the component rows, entities, main form data, text settings
 * and toolbar actions. It also carries the finished and error flags that readers check to learn
 * how the load went. Components are stored as one flat list and handed out per tab panel.
 */
package com.solrabex.synergy.ui.formWithWebView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.Entities;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class FormViewModelResponseObject {

    private List<BaseComponentForDb> mComponentList;
    private Entities mFormEntities;
    private CreateFormResult mFormMainData;
    /**
     * Both flags start false. Readers tell a load that is still running from one that ended by
     * setting finished and error separately.
     */
    private boolean mIsFinished;
    private boolean mIsError;
    /**
     * The string fields stay null until their setters run, unlike the collections and objects,
     * which the constructor fills.
     */
    private String mFormCaption;
    private String mFormName;
    private String mServiceUrl;
    private String mFormStyle;
    private List<ActionItem> mFormToolbarActions ;

    /**
     * Starting with empty lists and new objects means every list and object getter returns
     * non-null before any setter runs.
     */
    public FormViewModelResponseObject() {
        mComponentList = new ArrayList<>();
        mFormEntities = new Entities();
        mFormMainData = new CreateFormResult();
        mIsFinished = false;
        mIsError = false;
        mFormToolbarActions = new ArrayList<>();
    }

    List<BaseComponentForDb> getComponentList(String panelId) {
        // This returns a new list of the components whose tabPanelId equals panelId, or an empty
        // list when none match. Each stored component needs a non-null tabPanelId, because equals
        // is called on it. A null panelId matches nothing.
        return Linq.stream(mComponentList).where(p-> p.tabPanelId.equals(panelId)).select(p -> p).toList();
    }

    void setComponentList(List<BaseComponentForDb> componentList) {
        // The list is stored as given and not copied. Passing null here makes getComponentList
        // throw a NullPointerException.
        mComponentList = componentList;
    }

    Entities getFormEntities() {
        return mFormEntities;
    }

    void setFormEntities(Entities formEntities) {
        mFormEntities = formEntities;
    }

    public CreateFormResult getFormMainData() {
        return mFormMainData;
    }

    void setFormMainData(CreateFormResult formMainData) {
        mFormMainData = formMainData;
    }

    boolean getIsFinished() {
        return mIsFinished;
    }

    void setIsFinished(boolean finished) {
        mIsFinished = finished;
    }

    String getFormCaption() {
        return mFormCaption;
    }

    void setFormCaption(String formCaption) {
        mFormCaption = formCaption;
    }

    String getFormName() {
        return mFormName;
    }

    void setFormName(String formName) {
        mFormName = formName;
    }

    String getServiceUrl() {
        return mServiceUrl;
    }

    void setServiceUrl(String serviceUrl) {
        mServiceUrl = serviceUrl;
    }

    String getFormStyle() {
        return mFormStyle;
    }

    void setFormStyle(String formStyle) {
        mFormStyle = formStyle;
    }

    /**
     * This returns the error flag set through setIsError.
     */
    public boolean getIsIsError() {
        return mIsError;
    }

    public void setIsError(boolean isError) {
        mIsError = isError;
    }

    public List<ActionItem> getFormToolbarActions() {
        return mFormToolbarActions;
    }

    public void setFormToolbarActions(List<ActionItem> toolbarActions) {
        mFormToolbarActions = toolbarActions;
    }
}
