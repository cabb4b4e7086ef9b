/*
 * Holds everything gathered about one loaded form for the UI layer: its components, entity
 * definitions, main creation data, display strings (caption, name, service URL, style), toolbar
 * actions, and two flags for completion and error. Each piece is stored through its own setter,
 * and nothing here checks or links the pieces together. The component list is the only piece read
 * back filtered, so callers fetch the components of one tab panel at a time.
 */
package com.solrabex.synergy.ui.form;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.Entities;
import com.solrabex.synergy.ui.form.toolbar.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class FormViewModelResponseObject {

    /**
     * Starts empty, so getComponentList returns an empty list before any components are set.
     */
    private List<BaseComponentForDb> mComponentList= new ArrayList<>();
    private Entities mFormEntities= new Entities();
    private CreateFormResult mFormMainData= new CreateFormResult();

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean mIsFinished= false;
    private String mFormCaption;
    private String mFormName;
    private String mServiceUrl;
    private String mFormStyle;
    private boolean mIsError=false;
    private List<ActionItem> mFormToolbarActions= new ArrayList<>();

    /**
     * Keeps components whose tabPanelId equals the given id exactly, building a new list through
     * androidlinq; select(x->x) passes each item through unchanged. Each stored component needs a
     * non-null tabPanelId, since equals is called on it, and an unknown id gives an empty list.
     */
    List<BaseComponentForDb> getComponentList(String tabPanelId) {
        List<BaseComponentForDb> baseComponentForDbList= Linq.stream(mComponentList).where(x-> x.tabPanelId.equals(tabPanelId)).select(x->x).toList();

        return baseComponentForDbList;
    }

    /**
     * Stores the given list reference without copying it, so later filtering reads this same list.
     */
    void setComponentList(List<BaseComponentForDb> componentList) {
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

    void setIsFinished(boolean isFinished) {
        mIsFinished = isFinished;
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
     * Returns the flag stored by setIsError, false until it is set.
     */
    public boolean getIsIsError() {
        return mIsError;
    }

    public void setIsError(boolean isError) {
        this.mIsError = isError;
    }

    public List<ActionItem> getFormToolbarActions() {
        return mFormToolbarActions;
    }

    public void setFormToolbarActions(List<ActionItem> formToolbarActions) {
        this.mFormToolbarActions = formToolbarActions;
    }

}
