package com.solrabex.synergy.ui.formWithWebView.toolbar;

public class SendFlow extends FlowEvent {


}
