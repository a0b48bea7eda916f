/*
 * Empty class with no members.
 */
package net.velvilia.util;

public class Bit {

}
