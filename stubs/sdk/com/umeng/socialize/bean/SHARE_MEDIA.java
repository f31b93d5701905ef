// Stand-in for the umeng share SDK's platform list.
package com.umeng.socialize.bean;

/**
 * The SDK's enum lists many more platforms than these five.
 */
public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE
}
