/*
 * Supplies the Retrofit setup the repositories extend. getRetrofitInstance builds a fresh OkHttp
 * client on every call, with three-minute timeouts and full body logging, and a Gson converter
 * holding the one type adapter the caller registers for one type. Two helpers give the time in
 * Unix seconds and a random two-part token string.
 */
package com.elvaria.web.repositories;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseLoadingRepository {



    public Converter.Factory createGsonConverter(Type type, Object typeAdapter) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(type, typeAdapter);
        return GsonConverterFactory.create(builder.create());
    }

    public long defaultTimeStamp(){
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }

    public Retrofit getRetrofitInstance(Type type, Object typeAdapter, String baseUrl) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(loggingInterceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(createGsonConverter(type, typeAdapter))
                .build();

        return retrofit;
    }

    public String randomCacheInvalidateToken(){
        Random random = new Random();
        // The remainder keeps the sign of nextLong, so each part falls between -79999999999998 and
        // 99999999999998; a remainder of -5 gives 9999999999995.
        long a = random.nextLong() % 89999999999999L + 10000000000000L;
        long b = random.nextLong() % 89999999999999L + 10000000000000L;
        return a + "." + b;
    }

}
