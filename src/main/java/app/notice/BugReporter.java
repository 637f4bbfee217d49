/*
 * Sends a user's bug report to a server as a form POST through Volley, adding app version and
 * device build details, and reports the outcome to one listener. The instance is created once, by
 * whichever getInstance overload runs first; a later call with a different context gets the
 * existing instance unchanged.
 */
package app.notice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.lorvevel.ringtone.papatto.app.MainApplication;

import app.utility.AppVersionInfo;
import app.utility.DeviceInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class BugReporter {

    private static BugReporter instance;
    private Context context;
    /**
     * Holds at most one listener; notifySent and notifyFailed do nothing when it is null.
     */
    private ReportListener listener;

    public interface ReportListener {
        void onReportSent();

        void onReportFailed();
    }

    private BugReporter() {
    }

    private BugReporter(Context context) {
        this.context = context;
    }

    public static BugReporter getInstance() {
        if (instance == null) {
            instance = new BugReporter();
        }
        return instance;
    }

    public static BugReporter getInstance(Context context) {
        if (instance == null) {
            instance = new BugReporter(context);
        }
        return instance;
    }

    public void notifySent() {
        if (this.listener != null) {
            this.listener.onReportSent();
        }
    }

    public void notifyFailed() {
        if (this.listener != null) {
            this.listener.onReportFailed();
        }
    }

    /**
     * Each call builds its own queue and stops it in both callbacks.
     */
    public void sendReport(final String text) {
        final RequestQueue requestQueue = Volley.newRequestQueue(MainApplication.getAppContext());
        requestQueue.start();
        requestQueue.add(new StringRequest(
                Request.Method.POST,
                "https://api.ringtone-service.example/bug_report/user_report",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener is told before the queue stops; the response body itself is
                        // not read.
                        BugReporter.this.notifySent();
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BugReporter.this.notifyFailed();
                        requestQueue.stop();
                    }
                }
        ) {

            @Override
            protected Map getParams() {
                Map params = new HashMap<>();
                Map build = new HashMap<>();
                Map app = new HashMap<>();
                DeviceInfo deviceInfo = new DeviceInfo();
                AppVersionInfo appVersionInfo = new AppVersionInfo(MainApplication.getAppContext());
                app.put("version_name", appVersionInfo.getVersionName());
                app.put("version_code", String.valueOf(appVersionInfo.getVersionCode()));
                app.put("package", appVersionInfo.getPackageName());
                build.put("model", deviceInfo.getModel());
                build.put("sdk_int", String.valueOf(deviceInfo.getSdkVersion()));
                build.put("release", deviceInfo.getRelease());
                build.put("id", deviceInfo.getBuildId());
                params.put("description", text);
                params.put("app", app.toString());
                params.put("build", build.toString());
                return params;
            }

        });
    }

    /**
     * Drops the listener, so a request still pending finishes without calling back.
     */
    public void clearListener() {
        this.listener = null;
    }

    public void setListener(ReportListener reportListener) {
        this.listener = reportListener;
    }

}
