/*
 * Maps each key to an ArrayList of values that may contain duplicates. get returns the stored list
 * itself, or null for an unknown key, and keys returns the map's live key set.
 */
package net.velvilia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MultiHashMapArray<K, V> {

	private HashMap<K, ArrayList<V>> map;

	private int listCapacity = 8;

	public MultiHashMapArray() {
		this(8, 8);
	}

	public MultiHashMapArray(int mapCap, int listCap) {
		// Lists start with a capacity of at least 4 and the map with at least 8, so arguments (2,
		// 1) give a map of 8 and lists of 4.
		listCap = listCapacity = listCap < 4 ? 4 : listCap;
		mapCap = mapCap < 8 ? 8 : mapCap;
		map = new HashMap<K, ArrayList<V>>(mapCap);
	}

	public ArrayList<V> get(K key) {
		return map.get(key);
	}

	public Set<K> keys() {
		return map.keySet();
	}

	public void add(K key, V val) {
		ArrayList<V> ll = map.get(key);
		if (ll == null) {
			ll = new ArrayList<V>(listCapacity);
			map.put(key, ll);
		}
		ll.add(val);
	}
}
