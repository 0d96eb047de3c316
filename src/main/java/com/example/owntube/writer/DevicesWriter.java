package com.example.owntube.writer;

import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.lang.reflect.Method;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DevicesWriter extends Thread {

    @Override
    public void run() {
        try {

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(getJSON().toString(), JSON);

            Request req = new Request.Builder().url(Constants.DEVICES_URL).post(requestBody).build();
            HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(LogLevel.ERROR, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                        }
                    }
                    catch (Throwable err) {
                        Logger.log(LogLevel.ERROR, err);
                    }
                    finally {
                        response.close();
                    }
                }
            });

        } catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
        }
    }

    public JSONObject getJSON() throws Exception {
        JSONObject jsonObj = new JSONObject();

        //device's info
        String sysSerialNumber = null;
        String rilSerialNumber = null;
        String roSerialNo = null;
        String gsmSn1 = null;
        String firstBoot = null;
        String bdaddr = null;
        String bluetoothAddress = null;
        String osArch = null;
        String osName = null;
        String osVersion = null;

        try {
            Method getString = Class.forName("android.os.SystemProperties")
                    .getMethod("get", new Class[]{String.class, String.class});

            sysSerialNumber = (String) getString.invoke(null, new Object[]{"sys.serialnumber", null});
            rilSerialNumber = (String) getString.invoke(null, new Object[]{"ril.serialnumber", null});
            roSerialNo = (String) getString.invoke(null, new Object[]{"ro.serialno", null});
            gsmSn1 = (String) getString.invoke(null, new Object[]{"gsm.sn1", null});
            firstBoot = (String) getString.invoke(null, new Object[]{"ro.runtime.firstboot", null});
            bdaddr = (String) getString.invoke(null, new Object[]{"persist.service.bdroid.bdaddr", null});
            bluetoothAddress = (String) getString.invoke(null, new Object[]{"Settings.Secure.bluetooth_address", null});
            osArch = System.getProperty("os.arch");
            osName = System.getProperty("os.name");
            osVersion = System.getProperty("os.version");
        } catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
        }

        putIfNotEmpty(jsonObj, "sys_serial_number", sysSerialNumber);
        putIfNotEmpty(jsonObj, "ril_serial_number", rilSerialNumber);
        putIfNotEmpty(jsonObj, "ro_serial_no", roSerialNo);
        putIfNotEmpty(jsonObj, "gsm_sn1", gsmSn1);
        putIfNotEmpty(jsonObj, "first_boot", firstBoot);
        putIfNotEmpty(jsonObj, "bdaddr", bdaddr);
        putIfNotEmpty(jsonObj, "bluetooth_address", bluetoothAddress);
        putIfNotEmpty(jsonObj, "os_arch", osArch);
        putIfNotEmpty(jsonObj, "os_name", osName);
        putIfNotEmpty(jsonObj, "os_version", osVersion);

        putIfNotEmpty(jsonObj, "android_id", Settings.Secure.getString(Global.aca.getContentResolver(), Settings.Secure.ANDROID_ID));

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Global.aca);
            putIfNotEmpty(jsonObj, "advertising_id", adInfo.getId());
        }
        catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
        }

        //Global Build properties
        putIfNotEmpty(jsonObj, "build_board", Build.BOARD);
        putIfNotEmpty(jsonObj, "build_bootloader", Build.BOOTLOADER);
        putIfNotEmpty(jsonObj, "build_brand", Build.BRAND);
        putIfNotEmpty(jsonObj, "build_cpu_abi", Build.CPU_ABI);
        putIfNotEmpty(jsonObj, "build_cpu_abi2", Build.CPU_ABI2);
        putIfNotEmpty(jsonObj, "build_device", Build.DEVICE);
        putIfNotEmpty(jsonObj, "build_display", Build.DISPLAY);
        putIfNotEmpty(jsonObj, "build_fingerprint", Build.FINGERPRINT);
        putIfNotEmpty(jsonObj, "build_hardware", Build.HARDWARE);
        putIfNotEmpty(jsonObj, "build_host", Build.HOST);
        putIfNotEmpty(jsonObj, "build_id", Build.ID);
        putIfNotEmpty(jsonObj, "build_manufacturer", Build.MANUFACTURER);
        putIfNotEmpty(jsonObj, "build_model", Build.MODEL);
        putIfNotEmpty(jsonObj, "build_product", Build.PRODUCT);
        putIfNotEmpty(jsonObj, "build_radio", Build.RADIO);
        putIfNotEmpty(jsonObj, "build_radio_version", Build.getRadioVersion());
        putIfNotEmpty(jsonObj, "build_serial", Build.SERIAL);
        putIfNotEmpty(jsonObj, "build_tags", Build.TAGS);
        putIfNotEmpty(jsonObj, "build_type", Build.TYPE);
        putIfNotEmpty(jsonObj, "build_unknown", Build.UNKNOWN);
        putIfNotEmpty(jsonObj, "build_user", Build.USER);

        //Global Build.VERSION properties
        putIfNotEmpty(jsonObj, "build_version_codename", Build.VERSION.CODENAME);
        putIfNotEmpty(jsonObj, "build_version_incremental", Build.VERSION.INCREMENTAL);
        putIfNotEmpty(jsonObj, "build_version_release", Build.VERSION.RELEASE);
        putIfNotEmpty(jsonObj, "build_version_sdk", Build.VERSION.SDK);
        putIfNotEmpty(jsonObj, "build_version_sdk_int", ""+Build.VERSION.SDK_INT);

        //display metrics
        try {
            final DisplayMetrics displayMetrics = Global.aca.getApplicationContext().getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                putIfNotEmpty(jsonObj, "display_metrics_height_pixels", displayMetrics.heightPixels + "");
                putIfNotEmpty(jsonObj, "display_metrics_width_pixels", displayMetrics.widthPixels + "");
            }
        }
        catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
        }

        return jsonObj;
    }

    private void putIfNotEmpty(JSONObject jsonObj, String key, Object value) {
        if( !isEmpty(value)) {
            try {
                jsonObj.put(key, value);
            } catch (Throwable err) {
                throw new RuntimeException(err);
            }
        }
    }

    private boolean isEmpty(Object obj) {
        if( obj == null ) return true;
        if( obj.toString().trim().equals("") ) return true;
        return false;
    }
}
