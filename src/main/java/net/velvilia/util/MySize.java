/*
 * A mutable width and height pair, 0 by 0 by default, whose area is the product of the two.
 */
package net.velvilia.util;

public class MySize {

	public int width = 0;
	public int height = 0;

	public MySize() {
		this(0, 0);
	}

	public MySize(int w, int h) {
		width = w;
		height = h;
	}

	public int area() {
		return width * height;
	}
}
