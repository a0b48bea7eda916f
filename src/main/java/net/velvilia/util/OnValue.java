/*
 * A single-method callback that receives one value of type T.
 */
package net.velvilia.util;

public interface OnValue<T> {
	void onValue(T val);
}
