/*
 * Event payload bundling a control id, form id, picker type and a RelatedDocumentCategory from the
 * ui.form models package, each held in a public final field.
 */
package com.solrabex.synergy.eventBus;

import com.solrabex.synergy.ui.form.provider.models.controls.RelatedDocumentCategory;

public class RelatedDocumentsEvent {
    public final String controlId;
    public final RelatedDocumentCategory category;
    public final String formId;
    public final String pickerType;

    public RelatedDocumentsEvent(String controlId, RelatedDocumentCategory category, String formId, String pickerType) {
        this.controlId = controlId;
        this.category = category;
        this.formId = formId;
        this.pickerType = pickerType;
    }
}
