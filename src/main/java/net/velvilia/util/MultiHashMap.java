/*
 * Maps each key to a LinkedList of distinct values. put creates the list on first use and skips
 * any value already present by equals. remove returns the whole list, or null.
 */
package net.velvilia.util;

import java.util.HashMap;
import java.util.LinkedList;

public class MultiHashMap<K, V> {

	private HashMap<K, LinkedList<V>> map;

	public MultiHashMap() {
		this(8);
	}

	public MultiHashMap(int cap) {
		// Requested capacities below 8 are raised to 8.
		if (cap < 8) {
			cap = 8;
		}
		map = new HashMap<K, LinkedList<V>>(cap);
	}

	public LinkedList<V> remove(K key) {
		return map.remove(key);
	}

	public void put(K key, V val) {
		LinkedList<V> ll = map.get(key);
		if (ll == null) {
			ll = new LinkedList<V>();
			map.put(key, ll);
		}
		// contains scans the whole list, so each put costs time linear in that key's value count.
		if (!ll.contains(val)) {
			ll.add(val);
		}
	}
}
