/*
 * A one-shot runnable task registered by id in a shared static table from construction onward. run
 * executes the subclass's execute once, unless the task is already done or cancelled. On success
 * it removes itself from the table. On any throwable it keeps the error and cancels itself, which
 * also calls onCancel.
 */
package net.velvilia.util;

import java.util.HashSet;
import java.util.Hashtable;

import net.velvilia.util.log.xlog;

public abstract class RunTask implements Runnable {
	protected final static Hashtable<Integer, RunTask> tasks = new Hashtable<Integer, RunTask>(64);

	protected boolean done = false;
	protected boolean cancelled = false;
	protected Throwable error = null;
	protected HashSet<String> tags = null;

	/**
	 * Field initializers run before the constructor body, so the id exists when the task is put in
	 * the table.
	 */
	protected int id = IdGen.nextId();
	
	protected abstract void execute();
	
	public RunTask() {
		super();
		tasks.put(id, this);
	}
	
	public void cancel() {
		cancelled = true;
        RunTask.tasks.remove(id);
        onCancel();
    }

	public boolean isDone() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected void onCancel() {
	}

	@Override
	public void run() {
        // Running again after completion or cancellation does nothing.
        if (!isCancelled() && !isDone()) {
            try {
                execute();
                done = true;
            } catch (Throwable e) {
            	xlog.INSTANCE.error();
                this.error = e;
            }
            if (done) tasks.remove(id); else cancel();
        }
	}
}
