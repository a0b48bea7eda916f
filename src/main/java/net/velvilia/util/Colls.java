/*
 * Holder for an empty generic FilterCallback interface.
 */
package net.velvilia.util;

public class Colls {

	public interface FilterCallback<T>{
	}
	
}
