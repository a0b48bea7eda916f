/*
 * An interface that declares no methods.
 */
package net.velvilia.util;

public interface SimpleResult {

}
