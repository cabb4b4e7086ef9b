/*
 * Empty root class for response models; ResultStatusItem extends it and it declares nothing.
 */
package com.solrabex.synergy.restApi.models.baseModel;

public class BaseModelItem {
}
