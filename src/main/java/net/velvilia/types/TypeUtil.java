/*
 * Declares no fields or methods; it is only a named type.
 */
package net.velvilia.types;

public class TypeUtil
{
}
