/*
 * Abstract RunTask base that carries an active flag starting true.
 */
package net.velvilia.util;

/**
 * BackForeTask
 *
 */
public abstract class BackForeTask extends RunTask {

	private boolean active = true;

}
