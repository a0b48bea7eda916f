/*
 * Declares no methods, so implementing it adds nothing to a type.
 */
package net.velvilia.util;

public interface OnCallback {
}
