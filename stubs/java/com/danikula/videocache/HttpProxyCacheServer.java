// Stand-in for the video cache proxy (AndroidVideoCache): no local cache or proxy server is run;
// getProxyUrl hands the original URL back, so the player streams straight from it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
