/*
 * Computes the owner's value in onForeground and stores it with setValue in onBackground, so
 * onForeground must run first.
 */
package net.velvilia.util;

class CachedValueLoader implements BackFore {
	Object result;
	CachedValue owner;
	@Override
	public void onBackground() {
		owner.setValue(result);
	}

	@Override
	public void onForeground() {
		result = owner.computeValue();
	}
	
};
