/*
 * Sends employee punch records and fetches the employee list for a robot serial number through the
 * shared Rx HttpService, without waiting for replies. postPunchRecords hands the reply to the
 * caller's observer. getEmployees subscribes its own observer, whose only effect is to store the
 * returned lastupdated value in the static LASTUPDATE, which stays empty until that call first
 * succeeds.
 */
package cn.zenrerio.padbotlib.service;

import android.util.Log;

import cn.zenrerio.padbotlib.domain.EmployeeResult;
import cn.zenrerio.padbotlib.domain.PunchResultVo;
import cn.zenrerio.padbotlib.http.BaseObserver;
import cn.zenrerio.padbotlib.http.HttpService;
import cn.zenrerio.padbotlib.http.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 员工打卡业务
 *
 */
public class PunchService {
    private static final String BASEURL = "https://api.punch.example/api/robot/";

    //上次同步时间戳，第一次为空
    public static String LASTUPDATE = "";

    private static PunchService instance = new PunchService();

    public static PunchService getInstance() {
        return instance;
    }
    private PunchService(){}

    /**
     * 打卡后上传打卡记录
     *
     * @param serial 机器人序列号
     * @param lastupdated 对比数据，第一次打卡时为空。
     * @param data 需要同步的员工人脸数据集，第一次打卡可为空。
     */
    public void postPunchRecords(String serial, String lastupdated, String data, BaseObserver<PunchResultVo> observer){
        Map<String,String> params = new HashMap<>();
        params.put("sn",serial);
        Log.d("lqj","serial =="+serial);
        params.put("lastupdated",lastupdated);
        // lastupdated and data are put in unchanged, null included.
        params.put("data",data);

        // Unlike checkLocalQaDbUpdate, this call does not run resetHttp before getHttpApi.
        HttpService.getInstance()
                .getHttpApi()
                .postRecords(params)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(observer);
    }

    public void getEmployees(String serial) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", serial);
        Log.d("lqj","serial =="+serial);

        HttpService.getInstance()
                .getHttpApi()
                .getEmployees(params)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(new BaseObserver<EmployeeResult>() {
                    @Override
                    protected void onSuccess(EmployeeResult data) {
                        // Overwrites the shared timestamp with the server's value; failures are
                        // ignored and leave the previous value in place.
                        LASTUPDATE = data.getLastupdated();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) {

                    }
                });
    }

}
