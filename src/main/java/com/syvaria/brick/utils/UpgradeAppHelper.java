/*
 * checkAppVersion posts {"type":"android"} under the parameter json through RestClient. The
 * success callback parses the "data" field into a VersionInfo and compares its version code with
 * the installed one. If the server's code is higher, showUpgradeDialog offers the update, and its
 * confirm button starts download. download saves the apk to the external cache and opens it with
 * the package installer. JSON and package lookup errors are only printed, so the user sees nothing
 * in those cases.
 */
package com.syvaria.brick.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.VersionInfo;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新: asks the server for the latest Android version, offers it when its version code is
 * higher than the installed one, downloads the apk and hands it to the package installer.
 */
public class UpgradeAppHelper {

    public static void checkAppVersion(final Context context) {
        try {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "android");
            params.put("json", jsonObject);
            RestClient.post(UrlUtils.GETVERSONINFO, params, context, new ResponseListener(context) {
                @Override
                public void success(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // If response has no "data" field, getString throws JSONException. That is
                        // caught below, and no dialog or toast appears.
                        VersionInfo info = JSON.parseObject(response.getString("data"), VersionInfo.class);
                        PackageInfo packageInfo = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0);
                        // For example, a server code of 12 against an installed 11 opens the
                        // dialog. An equal or lower code shows "已是最新版本".
                        if (info.getAndroid_versoncode() > packageInfo.versionCode) {
                            // versionName is shown only as text. The comparison uses the integer
                            // versionCode.
                            showUpgradeDialog(context, info, packageInfo.versionName);
                        } else {
                            ToastUtils.show(context, "已是最新版本");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showUpgradeDialog(final Context context, final VersionInfo info, String versionName) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.upgradedialog);
        ((TextView) dialog.findViewById(R.id.newversion)).setText("最新版本：" + info.getAndroid_verson());
        ((TextView) dialog.findViewById(R.id.currversion)).setText("当前版本：" + versionName);
        ((TextView) dialog.findViewById(R.id.versionnote)).setText(info.getAndroid_verson_note());
        dialog.findViewById(R.id.upgrade_dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.upgrade_dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The choice dialog closes first, so the progress dialog takes its place.
                download(context, info.getAndroid_addr());
            }
        });
        dialog.show();
    }

    /**
     * Downloads the apk into the app's external cache directory with a progress dialog, then
     * starts the installer.
     */
    private static void download(final Context context, String url) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.download_progress);
        // Back cannot close it. Only the success or failure callback below dismisses it.
        dialog.setCancelable(false);
        final ProgressBar download_pb = (ProgressBar) dialog.findViewById(R.id.download_pb);
        final TextView download_tv = (TextView) dialog.findViewById(R.id.download_tv);
        dialog.show();
        // The same fixed path is used on every download.
        File apk = new File(context.getExternalCacheDir(), "update.apk");
        new AsyncHttpClient().get(RestClient.map(url), new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // totalSize is -1 when the server sends no length.
                if (totalSize > 0) {
                    // The multiplication comes before the division so that the integer result
                    // keeps its precision. For example, 1,500,000 of 6,000,000 bytes gives 25.
                    int percent = (int) (bytesWritten * 100 / totalSize);
                    download_pb.setProgress(percent);
                    download_tv.setText("正在下载 " + percent + "%");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the apk MIME type sends the intent to the system package
                // installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                dialog.dismiss();
                ToastUtils.show(context, "下载失败");
            }
        });
    }
}
