/*
 * Declares Retrofit endpoints that each return an RxJava Observable decoded into a response type:
 * two form-encoded POSTs built from field maps and one GET built from a query map.
 */
package cn.zenrerio.padbotlib.http;

import cn.zenrerio.padbotlib.domain.EmployeeResult;
import cn.zenrerio.padbotlib.domain.PunchResultVo;
import cn.zenrerio.padbotlib.domain.QABaseUpdateVoResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HttpApi {
    @FormUrlEncoded
    @POST("post_records")
    Observable<PunchResultVo> postRecords(@FieldMap Map<String, String> params);


    @GET("get_user_data")
    Observable<EmployeeResult> getEmployees(@QueryMap Map<String, String> params);



    /**
     * This relative path is appended to the base URL, so the default base yields
     * .../api/robot/cloudserver/checkKbFileUpdate.action.
     */
    @FormUrlEncoded
    @POST("cloudserver/checkKbFileUpdate.action")
    Observable<QABaseUpdateVoResult> checkLocalQaDbUpdate(@FieldMap Map<String, String> params);

}
