/*
 * Hands out increasing int ids starting at 1, and the synchronized method gives concurrent callers
 * distinct values.
 */
package net.velvilia.util;

public class IdGen {
    private static int counter = 0;

    public synchronized static int nextId() {
        return ++counter;
    }
}
