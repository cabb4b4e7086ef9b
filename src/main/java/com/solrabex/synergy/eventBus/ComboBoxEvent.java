/*
 * Event payload pairing an id string with a value string, both final.
 */
package com.solrabex.synergy.eventBus;

public class ComboBoxEvent {
    public final String id;
    public final String value;
    public ComboBoxEvent(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
