/*
 * A base for IRepeatCallback with an onStart that does nothing, leaving onRepeat to subclasses.
 */
package net.velvilia.util;

public abstract class RepeatCallback implements IRepeatCallback {

	public RepeatCallback() {
	}
	
	public void onStart() {
	}
	
}
