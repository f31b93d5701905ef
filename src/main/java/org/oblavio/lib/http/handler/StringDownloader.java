/*
 * Reads the whole body of an HTTP entity into memory in chunks of up to 1024 bytes and decodes it
 * with the given charset name. Progress is reported after each chunk and once more with finished
 * true. A null entity gives null and the listener may be null.
 */
package org.oblavio.lib.http.handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringDownloader {

      public Object readString(HttpEntity entity,ProgressListener listener,String encode) throws IOException {      
           String content=null;
           if(entity!=null){                      
                  ByteArrayOutputStream os= new ByteArrayOutputStream();          
                  // 读取并写入到内存缓冲
                  byte[] tmp = new byte[1024];
                  int len;
                  // Can be -1 when the entity has no known length; it is passed to the listener
                  // unchanged.
                  long totalLength = entity.getContentLength();
                  long readedLength =0;
                  InputStream is = entity.getContent(); 
                  while ((len = is.read(tmp)) != -1) {
                              os.write(tmp,0,len);
                            readedLength = readedLength + len;
                            if(listener!=null){
                            	listener.onProgress(totalLength,readedLength,false);
                            }
                  }
                 if(listener!=null){
                           listener.onProgress(totalLength,readedLength,true);
                  }                                                  
                 byte[] datas = os.toByteArray();
                 os.close();
                 is.close();
                 // If encode is not a supported charset name, an UnsupportedEncodingException,
                 // which is an IOException, reaches the caller.
                 content = new String(datas,encode);
           }
          
           return content;
        }
}
