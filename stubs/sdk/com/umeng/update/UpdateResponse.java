// Stand-in for the umeng update SDK's answer: the latest version the API stand-in server publishes.
package com.umeng.update;

public class UpdateResponse {
    public int versionCode;
    public String version;
    public String updateLog;
    public String path;
}
