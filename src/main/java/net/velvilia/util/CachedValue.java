/*
 * Abstract holder whose setValue stores a value and marks it present under the object lock.
 */
package net.velvilia.util;

public abstract class CachedValue<T> {

	protected T value = null;
	protected boolean hasValue = false;


	protected abstract T computeValue();
	
	public synchronized void setValue(T value){
		this.value = value;
		this.hasValue = true;
	}
}
