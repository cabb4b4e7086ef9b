/*
 * Carries a menu node together with the settings a form screen opens with: how it opens, the main
 * control and its data index, the page header, the main form id and a toolbar action.
 */
package com.solrabex.synergy.ui.formWithWebView;

import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;

class FormViewModelProps extends UserMenuNode {
    public FormEnums.FormOpenType formOpenType;
    public int controlDataIndex;
    public String mainControlId;
    public String pageHeader;
    public String mainFormId;
    public ActionButton toolbarAction;

}
