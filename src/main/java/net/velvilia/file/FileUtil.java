/*
 * Declares a public class that has no fields or methods.
 */
package net.velvilia.file;

public class FileUtil {
}
