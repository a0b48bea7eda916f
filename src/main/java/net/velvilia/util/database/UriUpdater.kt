/*
 * Declares UriUpdater as an empty singleton object with no members.
 */
package net.velvilia.util.database

object UriUpdater
