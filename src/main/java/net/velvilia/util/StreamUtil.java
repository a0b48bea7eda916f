package net.velvilia.util;

/**
 * An empty class that has no fields or methods.
 */
public class StreamUtil {

}
