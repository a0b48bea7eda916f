/*
 * A generic interface over T that declares no methods.
 */
package net.velvilia.util;

public interface OnResult<T> {
}
