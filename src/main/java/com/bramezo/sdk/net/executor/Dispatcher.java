/*
 * Runs at most maxRequests asynchronous tasks at once on a thread pool and queues the rest,
 * promoting them in arrival order as running tasks finish. Synchronous tasks are only recorded so
 * that tag-based cancel, isHas and clear also reach them. Every method that touches the three
 * deques synchronizes on the dispatcher. Tags are compared with equals, and a TaskBasic passed as
 * a tag is first replaced by its own tag.
 */
package com.bramezo.sdk.net.executor;

import com.bramezo.sdk.net.executor.Task.AsyncTask;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度器
 */
public final class Dispatcher {
	/** 最大的请求数 */
	private int maxRequests = 3;
	/** 正在等待执行的任务 */
	private final Deque<AsyncTask> readyTasks = new ArrayDeque<AsyncTask>();
	/** 正在执行的异步任务 */
	private final Deque<AsyncTask> runningTasks = new ArrayDeque<AsyncTask>();
	/** 正在同步执行的任务 */
	private final Deque<Task> executedTasks = new ArrayDeque<Task>();
	/** 线程运行池 */
	private ExecutorService executorService;

	public Dispatcher() {
	}

	public Dispatcher(ExecutorService executorService) {
		this.executorService = executorService;
	}

	/** 构建线程运行池 */
	public synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			// With no core threads and a SynchronousQueue, each execute hands the task to an idle
			// thread or creates a new one, and idle threads exit after 60 seconds. Concurrency is
			// bounded by maxRequests, not by the pool.
			executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			        threadFactory("Dispatcher", false));
		}
		return executorService;
	}

	/**
	 * 设置最大处理请求数
	 * 
	 * @param max
	 */
	public synchronized void setMaxRequests(int max) {
		// Raising the limit immediately starts waiting tasks up to the new limit.
		if (max < 1) {
			throw new IllegalArgumentException("max < 1: " + max);
		}
		this.maxRequests = max;

		promoteCalls();
	}

	/** 获得最大可处理请求数 */
	public synchronized int getMaxRequests() {
		return maxRequests;
	}

	/**
	 * 执行异步任务
	 * 
	 * @param asyncTask
	 */
	public synchronized void enqueue(AsyncTask asyncTask) {
		// A task runs at once while under the limit, and otherwise waits in readyTasks until a
		// running task finishes.
		if (runningTasks.size() < maxRequests) {
			runningTasks.add(asyncTask);
			getExecutorService().execute(asyncTask);
		}
		else {
			readyTasks.add(asyncTask);
		}
	}

	/**
	 * 取消任务
	 * 
	 * @param tag
	 */
	public synchronized void cancel(Object tag) {
		if (tag instanceof TaskBasic)
			tag = ((TaskBasic<?>) tag).tag();

		/****** 取消正在等待执行的请求 *******/
		for (AsyncTask asyncTask : readyTasks) {
			if (equal(tag, asyncTask.tag()))
				asyncTask.cancel();
		}

		/****** 取消正在执行的异步请求 *******/
		for (AsyncTask asyncTask : runningTasks) {
			// Running tasks are cancelled through their outer Task, which delegates to the same
			// TaskBasic.
			if (equal(tag, asyncTask.tag()))
				asyncTask.get().cancel();
		}

		/****** 取消正在同步执行的请求 *******/
		for (Task task : executedTasks) {
			if (equal(tag, task.tag()))
				task.cancel();
		}
	}

	/**
	 * 是否有任务
	 * 
	 * @param tag
	 * @return
	 */
	public synchronized boolean isHas(Object tag) {
		if (tag instanceof TaskBasic)
			tag = ((TaskBasic<?>) tag).tag();

		/****** 是否在正在等待执行的请求 *******/
		for (AsyncTask asyncTask : readyTasks) {
			if (equal(tag, asyncTask.tag()))
				return true;
		}

		/****** 是否在正在执行的异步请求 *******/
		for (AsyncTask asyncTask : runningTasks) {
			if (equal(tag, asyncTask.tag()))
				return true;
		}

		/****** 是否在正在同步执行的请求 *******/
		for (Task task : executedTasks) {
			if (equal(tag, task.tag()))
				return true;
		}

		return false;
	}

	/**
	 * Tasks are cancelled before the deques are emptied. A running task that later calls finished
	 * finds nothing to remove.
	 */
	public synchronized void clear() {
		/****** 取消正在等待执行的请求 *******/
		for (AsyncTask asyncTask : readyTasks) {
			asyncTask.cancel();
		}

		/****** 取消正在执行的异步请求 *******/
		for (AsyncTask asyncTask : runningTasks) {
			asyncTask.get().cancel();
		}

		/****** 取消正在同步执行的请求 *******/
		for (Task task : executedTasks) {
			task.cancel();
		}

		executedTasks.clear();
		runningTasks.clear();
		readyTasks.clear();
	}

	/** 任务完成 */
	public synchronized void finished(AsyncTask call) {
		runningTasks.remove(call);
		promoteCalls();
	}

	/**
	 * Callers already hold the dispatcher lock. For example, with a limit of 3, two running tasks
	 * and five ready, one ready task is moved to running and the loop returns.
	 */
	private void promoteCalls() {
		if (runningTasks.size() >= maxRequests)
			return; // 正在执行，则等待
		if (readyTasks.isEmpty())
			return; // 没有任务，则返回

		for (Iterator<AsyncTask> i = readyTasks.iterator(); i.hasNext();) {
			AsyncTask asyncTask = i.next();

			if (runningTasks.size() < maxRequests) {
				i.remove();
				runningTasks.add(asyncTask);
				getExecutorService().execute(asyncTask);
			}

			if (runningTasks.size() >= maxRequests)
				return; // 正在执行，则等待
		}
	}

	/** 同步执行的任务加入队列 */
	public synchronized void executed(Task task) {
		executedTasks.add(task);
	}

	/** 任务完成 */
	public synchronized void finished(Task task) {
		executedTasks.remove(task);
	}

	/** 获得当前调度器正在执行的任务数量 */
	public synchronized int getRunningTaskCount() {
		return runningTasks.size();
	}

	/** 获得当前调度器正在等待的任务数量 */
	public synchronized int getQueuedTaskCount() {
		return readyTasks.size();
	}

	/**
	 * Every thread created here gets the same name.
	 */
	public ThreadFactory threadFactory(final String name, final boolean daemon) {
		return new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread result = new Thread(runnable, name);
				result.setDaemon(daemon);
				return result;
			}
		};
	}

	public boolean equal(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}
}
