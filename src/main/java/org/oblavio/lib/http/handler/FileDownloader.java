/*
 * Streams the body of an HTTP entity into a file and reports progress to a ProgressListener after
 * each chunk. When witeAppend is set it appends to an existing partial file to resume a download.
 * The stopped flag, set through setStopped, is checked before the output is opened, before
 * reading, and on every pass of the loop. If the download is stopped while bytes are still
 * missing, an IOException is raised after the final progress call.
 */
package org.oblavio.lib.http.handler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileDownloader {
	
	/**
	 * Only read by downloadToFile, never reset by it, so a stopped object needs setStopped(false)
	 * before it can download again.
	 */
	private boolean stopped = false;
	
	public boolean getStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Returns the target File, or null when fileName is null, empty or blank. With witeAppend the
	 * bytes already in the file count as transferred, so the total is the content length plus the
	 * existing length: a 400-byte partial file and a 600-byte body give 1000, and reading starts
	 * with 400 counted.
	 */
	@SuppressWarnings({ "resource" })
	public Object downloadToFile(HttpEntity entity,ProgressListener listener,String fileName,boolean witeAppend) throws IOException {
		File targetFile=null;
		 // 创建目标文件
        if (!TextUtils.isEmpty(fileName) && fileName.trim().length() != 0) {
			// The file is created if missing, so even a stopped call leaves an empty file behind.
			targetFile = new File(fileName);
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
		} else return targetFile;
        if(stopped)
        {
                  return targetFile;
        }
        FileOutputStream fos=null;
        // Holds the bytes in the file so far, the existing ones plus those written, and is the
        // value reported as transferred.
        long fileLenght = 0;
       //断点续传
        if(witeAppend){
        	fileLenght =targetFile.length();
        	fos = new FileOutputStream(fileName,true);
        }else
       	    fos = new FileOutputStream(fileName);
        InputStream is=null;
        try {
            if(stopped)
            {
                      return targetFile;
            }
        
            is=entity.getContent();
            // 没有内容长度(-1)时读到流结束为止, 进度的总长度也报-1
            boolean unknownLength = entity.getContentLength() < 0;
            // -1 means unknown, and the loop then reads until the stream ends.
            long totalLength = unknownLength ? -1 : entity.getContentLength()+fileLenght;
       
            // The file is already complete, e.g. a 1000-byte file resumed with a total of 1000; a
            // non-resumed empty body, with a total of 0, ends here as well.
            if(!unknownLength && fileLenght>=totalLength){
            	return targetFile;
            }
            if(stopped)
            {
                return targetFile;
            }
            // 读取并写入到文件
            byte[] buffer = new byte[1024];
            // With a known total, reading stops once it is reached even if the stream holds more.
            while (stopped==false && (unknownLength || fileLenght<totalLength) ) {
                        int len = is.read(buffer, 0, 1024);
                        // Both -1 (end of stream) and 0 end the loop.
                        if (len <= 0) {
                                  break;
                        }
                    
                        fos.write(buffer, 0, len);
                        fileLenght = fileLenght + len;
                        // The listener is called without a null check, so callers must pass one.
                        listener.onProgress(totalLength,fileLenght,false);
            }
            // 写入结束
            listener.onProgress(totalLength,fileLenght,true);
            // A stop after the last byte still returns the file normally.
            if (stopped && (unknownLength || fileLenght<totalLength)) {
                        throw new IOException("user stop download thread");
            }
            return targetFile;
        } finally {
            // The output stream was opened before the try, so it is non-null here.
            fos.close();
            if (is != null) {
                is.close();
            }
        }
	  }
}
