/*
 * Empty marker interface that declares no methods.
 */
package com.solrabex.synergy.helpers.typeconverter;

public interface IPrimitiveType {
}
