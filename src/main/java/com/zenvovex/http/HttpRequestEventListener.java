package com.zenvovex.http;

import java.util.EventListener;

/**
 * Callbacks for request completion and for upload or download progress.
 */
public interface HttpRequestEventListener extends EventListener{
	/**
	 * 完成回调方法
	 */
	void completed();
	
	/**
	 * 上传、下载进度回调
	 * @param position 当前传输位置
	 * @param length 文件总大小
	 */
	void progress(long position,long length);
}
