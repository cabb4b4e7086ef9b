package com.solrabex.synergy.restApi.models.workflowManagement.approval;

/**
 * Status object of an approval. No caller reads any of its fields, so none are mapped; Gson skips
 * the keys inside it.
 */
public class Status {
}
