/*
 * Builds a new Retrofit instance on every getClient call, each with its own OkHttpClient using
 * five-minute connect, write and read timeouts. A base URL of exactly the Google News host, over
 * http or https, gets no converter, so its endpoints return raw bodies; any other base URL gets a
 * Gson converter for JSON.
 */
package in.lorberel.Notifications;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;
    public static String apiBaseUrl = "";
    public static Retrofit getClient(String baseUrl) {
        apiBaseUrl = baseUrl;
        // An exact string match: a trailing slash sends the news host to the Gson branch.
        if (apiBaseUrl.equals("https://news.google.com") || apiBaseUrl.equals("http://news.google.com"))
            retrofit = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(RetrofitClient.createHttpClient())
                    .build();

        else
            retrofit = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(RetrofitClient.createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofit;
    }

    private static OkHttpClient createHttpClient(){
        return new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
    }
}
