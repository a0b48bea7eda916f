/*
 * Bounded FIFO: add appends and drops the oldest item once the size passes capacity, with add and
 * toList both locking the queue. Iteration walks a snapshot copy, so adding during a loop is
 * allowed.
 */
package net.velvilia.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class FixedQueue<T> implements Iterable<T>{

	private LinkedList<T> items;
	private int capacity;

	public FixedQueue(int capacity) {
		this.capacity = capacity;
		this.items = new LinkedList<T>();
	}
	
	public synchronized ArrayList<T> toList() {
		ArrayList<T> list = new ArrayList<T>(capacity);
		for(T t:items){
			list.add(t);
		}
		return list;
	}

	public synchronized void add(T item){
		this.items.add(item);
		// E.g. with capacity 50, the 51st add removes the first item.
		if (items.size() > capacity) {
			items.pop();
		}
	}
	
	@Override
	public Iterator<T> iterator() {
		return toList().iterator();
	}


}
