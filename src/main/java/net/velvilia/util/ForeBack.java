/*
 * Callback pair with one foreground step and one background step.
 */
package net.velvilia.util;

public interface ForeBack {
	void onForeground();
	void onBackground();

}
