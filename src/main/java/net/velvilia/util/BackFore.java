/*
 * Callback pair with one background step and one foreground step.
 */
package net.velvilia.util;

public interface BackFore {
	void onBackground();

	void onForeground();

}
