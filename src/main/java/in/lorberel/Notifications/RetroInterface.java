/*
 * Declares the Retrofit endpoints for IP-based location lookup and for news feed requests; each
 * method returns a Call that the caller runs itself. Location calls are decoded into
 * LocationConfig types, while news calls return the raw ResponseBody, which callers parse as XML.
 * Query keys come from the @Query annotations, not from the Java parameter names.
 */
package in.lorberel.Notifications;

import in.lorberel.model.LocationConfig;
import in.lorberel.model.LocationConfigFree;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetroInterface {

    @GET("/json")
    Call<LocationConfig> fetchLocation(@Query("q") String queryString);

    @GET("/json")
    Call<LocationConfigFree> fetchLocationFree();

    @GET("/news")
    Call<ResponseBody> fetchNewsUpdates(@Query("geo") String city, @Query("num") String numberOfItems, @Query("hl") String language, @Query("pz") String pz
                                        , @Query("cf") String cf, @Query("output") String rss);

    @GET("/news")
    Call<ResponseBody> fetchNewsByLocation(@Query("geo") String city, @Query("gl") String country, @Query("gr") String state, @Query("as_drrb") String time
                                            , @Query("scoring") String r, @Query("num") String numberOfItems, @Query("hl") String language, @Query("pz") String pz
                                            , @Query("cf") String cf, @Query("output") String rss);


    @GET("/news")
    Call<ResponseBody> fetchNews(@Query("ned") String country, @Query("gl") String city, @Query("gr") String state, @Query("geo") String location, @Query("as_drrb") String time
            , @Query("scoring") String r, @Query("num") String numberOfItems, @Query("hl") String language, @Query("pz") String pz
            , @Query("cf") String cf, @Query("output") String rss);

    @GET("/news")
    Call<ResponseBody> searchNews(@Query("q") String search, @Query("as_qdr") String time
            , @Query("scoring") String r, @Query("num") String numberOfItems, @Query("hl") String language, @Query("pz") String pz
            , @Query("cf") String cf, @Query("output") String rss);

    /**
     * Paths with a leading slash replace the base URL's path, while the unslashed "_/rss" below
     * resolves against it; Retrofit tells the two getPrefNews overloads apart by argument count.
     */
    @GET("/news")
    Call<ResponseBody> getPrefNews(@Query("pz") String pz, @Query("cf") String cf,
                                   @Query("ned") String country, @Query("hl") String language
            , @Query("gl") String geo, @Query("ceid") String sec, @Query("output") String rss);

    /**
     * NewsUpdatesService calls this one with language-country as hl, the country as gl and
     * country:language as ceid.
     */
    @GET("_/rss")
    Call<ResponseBody> getPrefNews(@Query("hl") String country, @Query("gl") String language
            , @Query("ceid") String geo, @Query("output") String rss);
}
