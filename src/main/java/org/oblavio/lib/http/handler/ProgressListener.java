/*
 * Callback that downloaders invoke for each chunk read, and once more with finished set to true.
 */
package org.oblavio.lib.http.handler;

/**
 * 内容加载进度的回调接口
 * 
 */
public interface ProgressListener {

    public void onProgress(long totalLength, long transferedLength ,boolean finished);
}
