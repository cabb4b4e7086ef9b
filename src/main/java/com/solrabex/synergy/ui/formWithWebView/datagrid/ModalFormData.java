/*
 * Describes a modal form opened from a data grid. It holds its kind, guid, name, selectable
 * events, row maps, the bottom sheet that presents it, and whether it is shown. The instance
 * initialiser runs before either constructor body, so both constructors start with empty lists, an
 * empty guid and isShow false. The type stays null only with the no-argument constructor.
 */
package com.solrabex.synergy.ui.formWithWebView.datagrid;

import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class ModalFormData {

    public ModalFormData() {
    }

    public ModalFormData(ModalFormType typeText) {
        this.type = typeText;
    }

    enum ModalFormType {
        OPENSELECTIONFORM("OpenSelectionFormArgs"),
        EXECUTECUSTOMACTIONARGS("ExecuteCustomActionArgs"),
        MODAL("Modal");
        private final String type;

        ModalFormType(String type) {
            this.type = type;
        }

        /**
         * The match is exact and case-sensitive. "OpenSelectionFormArgs" gives OPENSELECTIONFORM,
         * while any unknown string, or null, falls back to MODAL.
         */
        public static ModalFormType getTypeParse(String parse) {
            for (ModalFormType f : values()) {
                if (f.getType().equals(parse)) return f;
            }
            return MODAL;
        }

        public String getType() {
            return type;
        }
    }

    public List<SpinnerIdAndText> eventList;
    public ModalFormType type;
    public String formGuid;
    public boolean isShow;
    public DataGridBottomSheetFragment bottomSheetFragment;
    public List<LinkedTreeMap<String, Object>> rows;

    public String formName;

    {
        eventList = new ArrayList<>();
        formGuid = "";
        isShow = false;
        rows = new ArrayList<>();
    }
}
