/*
 * Event wrapping a list of ComboBoxEvent pairs; the list is stored as passed, not copied.
 */
package com.solrabex.synergy.eventBus;

import java.util.List;

public class ComboBoxMultiEvent {
    public final List<ComboBoxEvent> selectedList;
    public ComboBoxMultiEvent(List<ComboBoxEvent> selectedList) {
        this.selectedList = selectedList;
    }
}
