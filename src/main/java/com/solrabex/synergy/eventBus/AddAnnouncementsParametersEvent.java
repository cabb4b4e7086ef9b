/*
 * Event payload carrying one AddAnnouncementsParameters object, stored by reference in a public
 * final field set by its constructor.
 */
package com.solrabex.synergy.eventBus;

import com.solrabex.synergy.restApi.parameters.announcement.AddAnnouncementsParameters;

public class AddAnnouncementsParametersEvent {
    public final AddAnnouncementsParameters announcementsParameters;

    public AddAnnouncementsParametersEvent(AddAnnouncementsParameters addAnnouncementsParameters) {
        this.announcementsParameters = addAnnouncementsParameters;
    }
}
