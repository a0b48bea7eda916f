/*
 * Orders reflected methods with static methods first and instance methods after, and by name
 * within each group.
 */
package net.velvilia.util;

import java.lang.reflect.Method;
import java.util.Comparator;

final class MethodComparator implements Comparator {

	public int compareMethods(Method left, Method right) {
		boolean aStatic = java.lang.reflect.Modifier.isStatic(left.getModifiers());
		boolean bStatic = java.lang.reflect.Modifier.isStatic(right.getModifiers());
		if(aStatic && !bStatic) {
			return -1;
		} else if(!aStatic && bStatic){
			return 1;
		} else {
			// Only names are compared, so two overloads with the same name and the same staticness
			// compare as 0.
			return left.getName().compareTo(right.getName());
		}
	}

	public int compare(Object left, Object right) {
		return compareMethods((Method)left, (Method)right);
	}
}
