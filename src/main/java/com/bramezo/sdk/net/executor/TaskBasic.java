/*
 * Base for a cancellable unit of work that subclasses run in execute while polling isCanceled. The
 * tag defaults to the task itself, so tag lookups still match a task that was never given a tag.
 */
package com.bramezo.sdk.net.executor;

/** 
 * 需要处理的任务 
 */
public abstract class TaskBasic<T> {
	public final static String TAG=TaskBasic.class.getName();
	private Object tag;

	/** 设置任务Tag */
	public TaskBasic<T> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	/** 提供任务Tag */
	public Object tag() {
		return tag != null ? tag : this;
	}

	/**
	 * Volatile, so a cancel set from another thread is seen by the thread running execute.
	 */
	private volatile boolean canceled;

	/** 取消任务 */
	public void cancel() {
		canceled = true;
	}

	/** 是否已被取消 */
	public boolean isCanceled() {
		return canceled;
	}

	/** 执行任务 */
	public abstract T execute();
}
