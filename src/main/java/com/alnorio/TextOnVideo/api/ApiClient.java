package com.alnorio.TextOnVideo.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            // Built on the first call and reused after that. Retrofit requires the base URL to end
            // with '/', and relative endpoint paths are resolved against it.
            retrofit = new Retrofit.Builder()
                    .client(createClientBuilder()
                            .connectTimeout(40, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on Android by itself (it
                    // looks for a Dalvik VM, which this host is not).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)

                    // The "api.baseUrl" system property points runs and tests at another server.
                    .baseUrl(System.getProperty("api.baseUrl", "https://service.example/"))

                    .build();
        }
        return retrofit;
    }

    // Uses the platform's default certificate and hostname verification
    public static OkHttpClient.Builder createClientBuilder(){
        return new OkHttpClient.Builder();
    }

}
