package net.velvilia.util;

/**
 * A generic interface over T that declares no methods.
 */
public interface StringBridge<T> {
}
