/*
 * Holds the Dispatcher that runs tasks and wraps each TaskBasic in a Task bound to this client.
 * Tasks look the dispatcher up on each call, so setDispatcher also affects Tasks created earlier.
 */
package com.bramezo.sdk.net.executor;

/**
 * 提交调度器
 */
public class DispatcherClient implements Cloneable {
	private Dispatcher dispatcher;

	public DispatcherClient() {
		dispatcher = new Dispatcher();
	}

	/** 设置调度器 */
	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/** 提供当前调度器 */
	public Dispatcher getDispatcher() {
		return this.dispatcher;
	}

	/** 提交任务并准备执行 */
	public Task newCall(TaskBasic<?> request) {
		return new Task(this, request);
	}

	/** 取消任务 */
	public void cancel(Object tag) {
		dispatcher.cancel(tag);
	}
}
