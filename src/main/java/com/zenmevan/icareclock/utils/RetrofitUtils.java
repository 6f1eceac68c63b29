/*
 * Builds Retrofit instances that use Gson conversion. The Context overloads read the base URL and
 * access token from PreferenceAccess, and the String overload uses only a base URL with no token.
 * All routes meet in the private builder, which starts from an optional existing OkHttpClient and
 * adds a header interceptor when a token is present.
 */
package com.zenmevan.icareclock.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zenmevan.icareclock.common.PreferenceAccess;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    public static Retrofit getRetrofit(Context context, @Nullable OkHttpClient client){
        PreferenceAccess preferenceAccess = new PreferenceAccess(context);
        return getRetrofit(preferenceAccess.getBaseUrl(), preferenceAccess.getAccessToken(), client);
    }

    public static Retrofit getRetrofit(Context context){
        return getRetrofit(context,null);
    }

    public static Retrofit getRetrofit(String baseUrl){
        return getRetrofit(baseUrl,null, null);
    }

    private static Retrofit getRetrofit(String baseUrl,@Nullable String accessToken, @Nullable OkHttpClient client){
        OkHttpClient.Builder httpClientBuilder;
        if(client == null)
            httpClientBuilder = new OkHttpClient.Builder();
        else
            httpClientBuilder = client.newBuilder();

        if(accessToken != null) {
            httpClientBuilder.addInterceptor(chain -> {
                Request request = chain.request();
                // The token is added as given, with no scheme prefix, to every request this client
                // sends.
                Headers headers = request.headers().newBuilder().add("Authorization", accessToken).build();
                request = request.newBuilder().headers(headers).build();
                return chain.proceed(request);
            });
        }

        return new Retrofit.Builder().baseUrl(validateUrl(baseUrl)).
                client(httpClientBuilder.build()).
                addConverterFactory(GsonConverterFactory.create()).
                build();

    }

    // The configured scheme is used as is on all Android versions
    private static String validateUrl(String urlString)
    {
        return urlString;
    }
}
