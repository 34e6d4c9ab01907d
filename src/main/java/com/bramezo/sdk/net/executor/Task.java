/*
 * Wraps a TaskBasic for one run, either synchronously on the calling thread or through the
 * dispatcher's pool. The executed flag makes any second execute or enqueue fail, and that failure,
 * like errors from the task itself, is printed rather than thrown. Cancellation, canceled state
 * and tag all delegate to the wrapped TaskBasic. AsyncTask is the Runnable the dispatcher queues:
 * it skips a cancelled task and always reports finished, so the next waiting task can be promoted.
 */
package com.bramezo.sdk.net.executor;

/**
 * 调度处理的任务
 */
public class Task {
	private final DispatcherClient client;
	private TaskBasic<?> mTask;
	private boolean executed;

	protected Task(DispatcherClient client, TaskBasic<?> mTask) {
		this.client = client;
		this.mTask = mTask;
	}

	/** 同步执行 */
	public void execute() {
		try {
			synchronized (this) {
				if (executed)
					throw new IllegalStateException("Already Executed");
				executed = true;
				if (isCanceled())
					throw new IllegalStateException("Already Canceled");
			}
			try {
				// Registering before running lets a cancel by tag reach a synchronous task, and
				// the finally removes it even when execute throws.
				client.getDispatcher().executed(this);
				this.mTask.execute();
			}
			finally {
				client.getDispatcher().finished(this);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 异步执行 */
	public void enqueue() {
		try {
			synchronized (this) {
				if (executed)
					throw new IllegalStateException("Already Executed");
				executed = true;
				if (isCanceled())
					throw new IllegalStateException("Already Canceled");
			}
			client.getDispatcher().enqueue(new AsyncTask(mTask));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提供请求标签 */
	public Object tag() {
		return mTask.tag();
	}

	/** 取消任务的执行 */
	public void cancel() {
		this.mTask.cancel();
	}

	/** 是否被取消 */
	public boolean isCanceled() {
		return this.mTask.isCanceled();
	}

	/** 启动子线程异步执行任务 */
	public class AsyncTask implements Runnable {
		private final TaskBasic<?> mTask;

		private AsyncTask(TaskBasic<?> mTask) {
			this.mTask = mTask;
		}

		/** 提供任务的标签 */
		public Object tag() {
			return mTask.tag();
		}

		/** 取消任务 */
		public void cancel() {
			this.mTask.cancel();
		}

		public Task get() {
			return Task.this;
		}

		@Override
		public void run() {
			try {
				if (isCanceled())
					return;
				this.mTask.execute();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				client.getDispatcher().finished(this);
			}
		}
	}
}
