/*
 * Holds a delay of 200, a start time taken at construction and an elapsed counter.
 */
package net.velvilia.util;

public class DelayUtil {

	public int delay = 200;
	long startMillis = System.currentTimeMillis();
	long elapsed = 0;
}
