/*
 * A marker interface with a key type parameter and no members.
 */
package net.velvilia.util.database

interface MapLike<K> {
}
