/*
 * Keeps formatted log lines in memory and writes them to a file on a dedicated HandlerThread.
 * Callers append into the active one of two LogBuffers. When its size reaches the configured
 * buffer size, a flush message is posted. The handler thread then swaps the buffers and writes the
 * filled one through a FileWriter, which is reopened whenever the config reports a different
 * current file. release closes the writer and stops the thread.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 日志写入器<br/>
 * 采用异步方式在子线程中将收集到的日志保存到文件
 * 
 */
public class AsyncLogWriter extends BaseLogger implements Handler.Callback
{
	/** 请求进行日志缓存的刷新 **/
	private static final int REQUEST_LOG_FLUSH = 1024;
	
	/**
	 * 日志配置
	 */
	private LogConfig config;
	
	/**
	 * 开启独立的线程进行日志的写入工作
	 */
	private HandlerThread thread;
	
	/**
	 * 用于实现日志的刷新缓存操作
	 */
	private Handler handler;
	
	/**
	 * 用于接收日志信息的两个缓存
	 */
	private volatile LogBuffer bufferA;
	/**
	 * Both buffer references are volatile so that a swap on the handler thread is visible to
	 * threads that append.
	 */
	private volatile LogBuffer bufferB;
	
	/**
	 * 用于接收日志的缓存,是bufferA和bufferB中的一个
	 */
	private volatile LogBuffer activeBuffer;
	private volatile LogBuffer inactiveBuffer;
	
	/**
	 * 写入缓存
	 */
	private char[] charBuffer;
	
	/**
	 * 刷新日志缓存操作是否正在进行
	 */
	private volatile boolean flushing = false;
	
	private FileWriter writer;
	private File file;
	
	/**
	 * Creates a new AsyncLogWriter with the given settings
	 */
	public AsyncLogWriter(int level, boolean automatic,
						  LogFormatter filter, LogConfig config) {
		super(level, automatic, filter);
		this.setConfig(config);
		
		//创建两块缓存
		bufferA = new LogBuffer();
		bufferB = new LogBuffer();
		activeBuffer = bufferA;
		inactiveBuffer = bufferB;
		// Scratch array, sized to the configured buffer size, that every flush reuses for writeTo.
		charBuffer = new char[config.getBufferSize()];
		
		//创建Writer
		config.prepare();
		// Opens the writer for the config's current file once config.prepare has run.
		getWriter();
		
		this.thread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
		
		if(this.thread != null){
			this.thread.start();
		}
		
		// We can't init the handler if the thread is dead or never initialized
		if (!this.thread.isAlive() || this.thread.getLooper() == null) {
			return;
		}
		
		this.handler = new Handler(this.thread.getLooper(), this);
	}
	
	/**
	 * Creates a new AsyncLogWriter with the default settings
	 */
	public AsyncLogWriter(LogConfig config) {
		this(LogDefaults.LEVEL, true, LogFormatter.DEFAULT, config);
	}

	/**
	 * 请求执行日志缓存的刷新工作
	 * 
	 */
	public void requestFlush(){
		// Removing a pending flush before sending a new one keeps at most one flush queued. For
		// example, three appends past the threshold before the handler runs still give one flush.
		if(handler.hasMessages(REQUEST_LOG_FLUSH)){
			handler.removeMessages(REQUEST_LOG_FLUSH);
		}
		this.handler.sendEmptyMessage(REQUEST_LOG_FLUSH);
	}
	/**
	 * 释放资源，不可再使用此实例
	 */
	public void release()
	{
		this.closeWriter();
		this.thread.quit();
	}

	@Override
	protected void logEvent(int level, Thread thread, long time, final String tag, final String msg,
			final Throwable t) {
		append(getFormatter().format(level, thread, time, tag, msg, t));
	}

	/**
	 * 将日志保存到缓存
	 * @param msg 要保存到日志缓存
	 */
	protected void append(String msg) {
		// With a buffer size of 8192, the append that brings size to 8192 or more posts a flush;
		// the line stays buffered until the handler thread swaps it out.
		activeBuffer.append(msg);
		if(activeBuffer.size() >= this.getConfig().getBufferSize()){
			this.requestFlush();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == REQUEST_LOG_FLUSH) {
			flushBuffers();
		}
		// Returning true marks every message as handled, including ones with other what values.
		return true;
	}
	
	/**
	 * 刷新日志缓存到外存
	 */
	private void flushBuffers(){
		//保证日志的刷新工作只能在子线程中执行
		if(Thread.currentThread() != this.thread){
			return;
		}
		//如果刷新操作正在进行则忽略这次请求
		if(this.flushing){
			return;
		}
		this.flushing = true;
		// The swap comes first so new appends go to the other buffer while this one is written.
		this.swapBuffers();
		try {
			this.inactiveBuffer.writeTo(this.getWriter(), charBuffer);
		}
		catch (IOException e) {
		}
		finally{
			// The drained buffer is cleared even when writing failed, so it is empty when it
			// becomes active again.
			this.inactiveBuffer.clear();
		}
		this.flushing = false;
	}

	private Writer getWriter(){
		File logFile = this.getConfig().getCurrentFile();
		//文件存在改变则关闭旧的writer并打开新文件，否则直接返回当前writer
		if(logFile != null && !logFile.equals(this.file)){
			this.file = logFile;
			this.closeWriter();
			
			try {
				this.writer = new FileWriter(file, true);
			} catch (IOException e) {
				return null;
			}
		}
		return writer;
	}
	
	private void closeWriter(){
		try {
			if(this.writer!=null){
				writer.flush();
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 交换日志缓存
	 */
	private void swapBuffers(){
		// The swap holds this instance's lock, so two swaps cannot interleave.
		synchronized (this) {
			if(activeBuffer == bufferA){
				activeBuffer = bufferB;
				inactiveBuffer = bufferA;
			}
			else{
				activeBuffer = bufferA;
				inactiveBuffer = bufferB;
			}
		}
	}
	
	public LogConfig getConfig() {
		return config;
	}

	public void setConfig(LogConfig config) {
		this.config = config;
	}
}
