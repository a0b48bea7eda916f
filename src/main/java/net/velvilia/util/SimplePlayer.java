/*
 * An empty class that has no fields or methods.
 */
package net.velvilia.util;

public class SimplePlayer {
}
