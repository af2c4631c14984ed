/*
 * Builds one log record describing the device, network, seller and current page, and saves it
 * through LogInfoDao. Most fields come from shared preferences and from Build and AppUtil helpers.
 * The page name must be passed as the first execute argument, since params[0] is read directly and
 * an empty call throws ArrayIndexOutOfBoundsException. The task returns null and defines no
 * onPostExecute, so callers get no result back.
 */
package app.share.task;

import android.os.AsyncTask;
import android.os.Build;

import com.elvelin.framework.entry.LogInfoEntity;

import app.db.LogInfoDao;
import app.util.AppUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import java.util.TimeZone;

/**
 * 记录日志信息
 */

public class LogInfoUploadTask extends AsyncTask<String, Object, String> {

    @Override
    public String doInBackground(String... params) {
        LogInfoEntity logInfo = new LogInfoEntity();
        // seller_id is stored as an int, so a missing preference becomes the string "0" here.
        logInfo.seller_id = String.valueOf(PrefsManager.getInstance().getPrefs().getInt("seller_id", 0));
        logInfo.mobile_model = Build.MODEL;//手机型号
        logInfo.sreen_size = PrefsManager.getInstance().getPrefs().getString("phone_wh", "");//手机分辨率
        logInfo.imei = AppUtil.getBlankValue();
        //版本号
        logInfo.apk_version = PackageInfoUtil.getVersionCode();
        logInfo.os_version = Build.VERSION.RELEASE;//手机操作系统版本
        logInfo.network_type = String.valueOf(AppUtil.getNetworkType());//网络类型
        logInfo.service_providers_name = AppUtil.getCarrierName();//运营商名称
        logInfo.location = PrefsManager.getInstance().getPrefs().getString("addrLoaction", "");//位置

        logInfo.key = "";
        logInfo.value = "";
        logInfo.task_type = "1";//任务类型
        logInfo.task_id = PrefsManager.getInstance().getPrefs().getString("task_id", "");//任务编号

        // Epoch milliseconds at the moment the record is built, not a value read from preferences.
        logInfo.logon_time = System.currentTimeMillis();//登陆时间(long型)
        // Passing false selects the standard-time short name even while daylight saving is in
        // effect.
        logInfo.time_zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);//时区

        logInfo.up_seller_id = PrefsManager.getInstance().getPrefs().getString("up_sell_id", "");
        logInfo.brand = Build.BRAND;
        logInfo.mac_address = AppUtil.getBlankText();
        logInfo.android_id = AppUtil.getAndroidId();
        logInfo.simSerialNumber = AppUtil.getSimSerialNumber2();
        logInfo.page = params[0];//操作页面

        // The record is handed to the DAO on this background thread.
        LogInfoDao.getInstance().saveLog(logInfo);

        return null;
    }
}
