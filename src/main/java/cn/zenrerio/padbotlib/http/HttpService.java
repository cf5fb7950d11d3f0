/*
 * Builds Retrofit instances that share one OkHttp client and one Gson converter, and hands out
 * HttpApi proxies. The Retrofit object lives in a single static field. getInstance rebuilds it for
 * the fixed base URL on every call, and resetHttp replaces it with another base URL. The order of
 * these calls therefore decides which host getHttpApi targets.
 */
package cn.zenrerio.padbotlib.http;

import android.util.Log;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求 service
 */

public class HttpService {

    private HttpService() {
    }

    private final static String BASE_URL = "https://api.robot-service.example/api/robot/";

    private static OkHttpClient mClient = getOkHttpClient();
    private static GsonConverterFactory mFactory = GsonConverterFactory.create(new GsonBuilder().create());
    private static Retrofit mRetrofit = null;

    private static HttpService instance = new HttpService();
    public static HttpService getInstance() {
        // Rebuilding here means any getInstance call undoes an earlier resetHttp;
        // getInstance().resetHttp(url) keeps the custom URL only until the next getInstance.
        init();
        return instance;
    }


    private static void init() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(mFactory)
                .build();
    }

    /**
     * Retrofit rejects a base URL that does not end with a slash. The new instance affects every
     * later getHttpApi call from any caller.
     */
    public HttpService resetHttp(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(mFactory)
                .build();
        return instance;
    }




    public HttpApi getHttpApi() {
        // Creates a new proxy on each call from whichever Retrofit instance is current at that
        // moment.
        return mRetrofit.create(HttpApi.class);
    }

    private static OkHttpClient getOkHttpClient() {

        // BODY level, used only when the OkHttp tag is loggable at DEBUG, logs the full headers and bodies of every request and response to logcat.
        HttpLoggingInterceptor.Level level = Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("OkHttp", "OkHttp====Message:" + message);
                    }
                });
        httpLoggingInterceptor.setLevel(level);
        // Only the connect timeout is set, to 5 seconds; read and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS);

        builder.addInterceptor(httpLoggingInterceptor);
        return builder.build();
    }

}
