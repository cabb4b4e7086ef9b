package com.solrabex.synergy.ui.form.toolbar;

public class SendFlow extends FlowEvent {

}
