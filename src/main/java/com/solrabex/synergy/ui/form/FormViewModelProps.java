/*
 * Extends a menu node with the state a form view model starts from: data index, toolbar action,
 * page header, main form and control ids, and open type.
 */
package com.solrabex.synergy.ui.form;

import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

class FormViewModelProps extends UserMenuNode {
    public int controlDataIndex;
    public ActionButton toolbarAction;
    public String pageHeader;
    public String mainFormId;
    public String mainControlId;
    public FormEnums.FormOpenType formOpenType;
}
