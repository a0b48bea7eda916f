/*
 * An empty class that declares no members of its own.
 */
package net.velvilia.util;

public class RefObjectE {

}
