/*
 * Orders reflected fields with static fields first and instance fields after, and by name within
 * each group, so a sorted field array comes out in a predictable order.
 */
package net.velvilia.util;

import java.lang.reflect.Field;
import java.util.Comparator;

final class FieldComparator implements Comparator {

	public int compareFields(Field left, Field right) {
		boolean aStatic = java.lang.reflect.Modifier.isStatic(left.getModifiers());
		boolean bStatic = java.lang.reflect.Modifier.isStatic(right.getModifiers());
		if(aStatic && !bStatic) {
			return -1;
		} else if(!aStatic && bStatic){
			return 1;
		} else {
			// When both fields are static or both are not, plain String order applies, so "Count"
			// sorts before "count".
			return left.getName().compareTo(right.getName());
		}
	}

	public int compare(Object left, Object right) {
		return compareFields((Field)left, (Field)right);
	}
}
