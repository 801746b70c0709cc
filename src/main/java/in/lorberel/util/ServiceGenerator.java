/*
 * Builds Retrofit clients for a given interface. Each call makes a new OkHttp client and Retrofit
 * instance from shared builders; the base URL applies only to relative paths, since a full @Url
 * value overrides it.
 */
package in.lorberel.util;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ServiceGenerator {

    public static final String API_BASE_URL = "http://newsportal.example";
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    private static Retrofit.Builder retrofitBuilder =  new Retrofit.Builder()
            .baseUrl(API_BASE_URL);

    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = httpClientBuilder.build();
        Retrofit retrofit = retrofitBuilder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
