// Stand-in for the umeng analytics SDK's online-config listener type (obfuscated com.umeng.analytics.b.a).
package com.umeng.analytics.b;

public interface a {
}
