/*
 * Retrofit GET definitions that return raw bodies; the second takes a full URL on each call.
 */
package in.lorberel.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FileDownloadService{
    @GET
    Call<ResponseBody> downloadFileWithFixedUrl();
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
