/*
 * Same shape as RelatedDocumentsEvent, but its category is the RelatedDocumentCategory type from
 * the formWithWebView models package, so the two events are distinct, non-interchangeable types.
 */
package com.solrabex.synergy.eventBus;

import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentCategory;

public class RelatedDocumentsEventWithWebView {
    public final String controlId;
    public final RelatedDocumentCategory category;
    public final String formId;
    public final String pickerType;

    public RelatedDocumentsEventWithWebView(String controlId, RelatedDocumentCategory category, String formId, String pickerType) {
        this.controlId = controlId;
        this.category = category;
        this.formId = formId;
        this.pickerType = pickerType;
    }
}
