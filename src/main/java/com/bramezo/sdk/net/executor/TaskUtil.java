/*
 * Runs submitted work serially on a single background HandlerThread, created on first submission
 * and recreated if it has died. A tagged TaskBasic stays in a synchronized list from submission
 * until its run ends, so isHas, cancel and clear can find it by tag. Cancelling only sets the
 * task's flag, which the posted Runnable checks before executing. quit stops the looper and
 * cancels every tracked task.
 */
package com.bramezo.sdk.net.executor;

import android.os.Handler;
import android.os.HandlerThread;

import com.bramezo.sdk.util.GUIDGenerator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskUtil {
	private static List<TaskBasic<?>> tasks = Collections.synchronizedList(new LinkedList<TaskBasic<?>>());

	/** 任务执行器 */
	private static HandlerThread mHandlerThread;
	private static volatile Handler mHandler;
	private static boolean initExecTask = false;

	/** 任务执行器的初始化 */
	private static void initialize() {
		mHandlerThread = new HandlerThread("operator_thread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	public synchronized static <T> String submitTask(final TaskBasic<T> task, long delayMillis, String id) {
		// A null or blank id is replaced with a generated GUID, and the id is set as the task's
		// tag and returned.
		if (id == null || id.trim().equals(""))
			id = GUIDGenerator.generate();
		task.setTag(id);
		tasks.add(task);
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (task.isCanceled())
						return;
					task.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Removed in the finally, so a task leaves the list whether it ran, threw, or
					// was skipped as cancelled.
					tasks.remove(task);
				}

			}
		};
		submitTask(mRunnable, delayMillis);
		return id;
	}

	public synchronized static boolean isHas(Object tag) {
		if (tag instanceof TaskBasic)
			tag = ((TaskBasic<?>) tag).tag();

		// Iterating a synchronizedList requires holding its lock by hand. Without it, a concurrent
		// add or remove could break the loop.
		synchronized (tasks) {
			for (TaskBasic<?> task : tasks) {
				if (equal(tag, task.tag()))
					return true;
			}
		}

		return false;
	}

	public synchronized static void cancel(Object tag) {
		if (tag instanceof TaskBasic)
			tag = ((TaskBasic<?>) tag).tag();

		synchronized (tasks) {
			for (TaskBasic<?> task : tasks) {
				if (equal(tag, task.tag()))
					task.cancel();
			}
		}
	}

	public synchronized static void clear() {
		synchronized (tasks) {
			for (TaskBasic<?> task : tasks) {
				task.cancel();
			}
			tasks.clear();
		}
	}

	public static <T> String submitTask(TaskBasic<T> task) {
		return submitTask(task, 0, null);
	}

	public static <T> String submitDelayTask(TaskBasic<T> task, long delayMillis) {
		return submitTask(task, delayMillis, null);
	}

	private synchronized static boolean submitTask(Runnable task, long delayMillis) {
		// Initializes on first use after startup or after quit, and again whenever the previous
		// thread is no longer alive.
		if (!initExecTask || (mHandlerThread != null && !mHandlerThread.isAlive())) {
			initExecTask = true;
			initialize();
		}
		// Returns the Handler's result, which is false when the message could not be queued.
		return mHandler.postDelayed(task, delayMillis);
	}

	public static boolean submitTask(Runnable task) {
		return submitTask(task, 0);
	}

	public static boolean submitDelayTask(Runnable task, long delayMillis) {
		return submitTask(task, delayMillis);
	}

	/** 判断两个对象是否相等 */
	public static boolean equal(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	/** 退出 */
	public static void quit() {
		initExecTask = false;
		if (mHandler != null && mHandlerThread != null) {
			mHandler.removeCallbacks(mHandlerThread);
			mHandlerThread.getLooper().quit();
		}

		clear();
	}
}
