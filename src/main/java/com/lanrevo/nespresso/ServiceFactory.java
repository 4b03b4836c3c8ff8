/*
 * Subclasses describe a backend through overridable hooks, and getRetrofitBuilder reads them in a
 * fixed order. First comes the base URL, then an OkHttp client carrying the header interceptors
 * followed by the optional logging interceptor, then the converter. Only getBaseUrl must be
 * supplied; the other hooks default to no interceptors, no logging and Gson.
 */
package com.lanrevo.nespresso;

import android.util.Log;

import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit builder of a backend: its base URL, JSON converter and an OkHttp client
 * with the header interceptors (and request logging) that the subclass asks for. Written in Java
 * because callers use both {@code getBaseUrl()} and the property form {@code baseUrl}.
 */
public abstract class ServiceFactory {

    private static final String TAG = "ServiceFactory";

    public abstract String getBaseUrl();

    public boolean isLoggingEnabled() {
        return false;
    }

    public Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create();
    }

    /** Interceptors run on every request of this backend, in list order. */
    public List<BaseHeaderInterceptor> getHeaderInterceptors() {
        // A new empty list on each call, so by default no header interceptor is added.
        return new ArrayList<>();
    }

    /** Subclasses that override this call super, which adds the interceptors and the logging. */
    public void addHttpClientBuilderConfigs(OkHttpClient.Builder httpClientBuilder) {
        for (BaseHeaderInterceptor interceptor : getHeaderInterceptors()) {
            httpClientBuilder.addInterceptor(interceptor);
        }
        // Because it is added last, the logging interceptor sees the request after the header
        // interceptors have changed it.
        if (isLoggingEnabled()) {
            httpClientBuilder.addInterceptor(chain -> {
                Request request = chain.request();
                Log.d(TAG, "--> " + request.method() + " " + request.url());
                // If proceed throws, the exception passes through and no response line is logged.
                Response response = chain.proceed(request);
                Log.d(TAG, "<-- " + response.code() + " " + request.url());
                return response;
            });
        }
    }

    /**
     * Each call builds a new OkHttpClient. Retrofit requires the base URL to end in / and throws
     * IllegalArgumentException otherwise.
     */
    public Retrofit.Builder getRetrofitBuilder() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        addHttpClientBuilderConfigs(httpClientBuilder);
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClientBuilder.build())
                .addConverterFactory(getConverterFactory());
    }
}
