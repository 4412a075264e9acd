/*
 * Builds one shared Retrofit client over OkHttp and runs RxJava requests through it. The
 * constructor builds the OkHttp client from a disk cache, a header interceptor, a cache
 * interceptor, timeouts and reconnect-on-failure, then creates the HttpApi implementation. The
 * holder class makes that constructor run once, on the first getInstance call. Callers take
 * endpoints from getHttpApi and pass the resulting Observable to toSubscribe, which sets threading
 * and retries.
 */
package com.project.mengquan.androidbase.net.netutils;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.net.netApi.HttpApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: retrofit + okhttp + rxjava
 */
public class HttpMethods {
    /**
     * Read only once, when the singleton builds its Retrofit, so changing it after the first
     * getInstance call does not affect any request.
     */
    public static String BASE_URL = HttpApi.BASE_URL;
    //超时时间
    private static final int DEFAULT_CONNECT_TIMEOUT = 30;
    private static final int DEFAULT_READ_TIMEOUT = 30;
    private static final int DEFAULT_WRITE_TIMEOUT = 30;

    //cache
    public static final String CACHE_NAME = "mq";

    //tag
    public String TAG = HttpMethods.class.getSimpleName();
    //retrofit
    private Retrofit retrofit;
    //请求接口
    private HttpApi httpApi;
    //重试次数
    private int RETRY_COUNT = 3;

    //手动设置并且添加拦截器
    private OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    private HttpMethods() {
        //构建cacheFile
        File cacheFile = new File(AppConfigLib.getContext().getExternalCacheDir(), CACHE_NAME);
        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB limit for the directory under the
        // external cache dir.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);

        //增加头部信息
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The token is read on every request, so a new login token applies to the next
                // call without rebuilding the client; the method and body are copied through
                // unchanged.
                Request build = request.newBuilder()
                        .header("Authorization", AppConfigLib.getToken())
                        .header("x-platform", "android")
                        .header("version", "1.0.9")
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(build);
            }
        };

        //增加缓存拦截器
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // When offline, FORCE_CACHE makes OkHttp answer only from the disk cache; with no
                // stored entry it returns a 504 instead of using the network.
                if (!NetUtil.isNetworkConnected()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                int maxAge = 0;
                // Connectivity is checked again after the call rather than reused. Online
                // responses get max-stale 60*60*24*28 = 2,419,200 seconds (28 days); offline ones
                // get max-age 0.
                if (NetUtil.isNetworkConnected()) {
                    // 有网络时 设置缓存超时时间4周
                    response = response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                            .removeHeader(CACHE_NAME)
                            .build();
                } else {
                    // 无网络时，设置max-age为0
                    response = response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader(CACHE_NAME)
                            .build();
                }
                return response;
            }
        };
        // The header interceptor is added first, so requests already carry the headers when the
        // cache interceptor sees them.
        okHttpBuilder.addInterceptor(headerInterceptor);
        //设置缓存
        okHttpBuilder.cache(cache).addInterceptor(cacheInterceptor);
        //设置超时
        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        //设置失败重连
        okHttpBuilder.retryOnConnectionFailure(true);

        //使用自定义拿到retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                //此处对Gson的依赖
                .addConverterFactory(GsonConverterFactory.create())
                //加入RxJava适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    /**
     * The JVM loads this holder only when getInstance first touches it, so INSTANCE is built
     * lazily and once, even across threads; AppConfigLib.getContext() must already be usable at
     * that point.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

    /**
     * The request runs on the io pool and results are delivered on the Android main thread.
     * retry(RETRY_COUNT) resubscribes to o after an error, so a failing call runs up to four times
     * before d gets onError.
     */
    public <T> void toSubscribe(Observable<T> o, DisposableObserver<T> d) {
        o.subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                retry(RETRY_COUNT).
                subscribe(d);
    }
}
