package com.solrabex.synergy.ui.formWithWebView.startParameters;

/// <summary>
/// Value type of a start parameters item
/// </summary>
public class BaseParameters {
}
