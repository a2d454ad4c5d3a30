/*
 * Shows a read-only diagnostics page covering publishability, version, channel, device identifiers
 * and system details, assembled into one text block in initData. checkPublishable runs first
 * because it decides the first line and fills logText, which is appended at the end only when the
 * build is not publishable. Any exception during assembly is printed and leaves the text view
 * without content.
 */
package com.soldalin.xxkz.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.xxkz.R;
import com.soldalin.xxkz.app.App;
import com.soldalin.xxkz.util.AppUtils;
import com.soldalin.xxkz.util.DeviceIdUtil;
import com.soldalin.xxkz.model.DeviceDetailInfo;
import com.soldalin.xxkz.model.DeviceInfoHolder;
import com.soldalin.xxkz.ui.header.HeaderBuilder;
import com.soldalin.xxkz.ui.header.HeaderStyle;
import com.soldalin.xxkz.ui.base.BaseActivity;

public class VersionInfoActivity extends BaseActivity {

    private TextView contentView;
    /**
     * Reasons collected by checkPublishable; stays null while the build counts as publishable.
     */
    private String logText;

    @Override
    protected void configHeader(HeaderBuilder headerBuilder) {
        headerBuilder
                .style(HeaderStyle.defaultStyle())
                .title("版本信息");
    }

    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version_info, parentView, false);
    }

    @Override
    protected void findViews(Bundle savedInstanceState, View rootView) {
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Must run before the log section below, which reads the logText it sets.
            boolean publishable = checkPublishable();
            stringBuilder.append(String.format("[可否上线] %s \n", publishable ? "可上线" : "不可上线"));
            // The environment line and the API line further down are fixed literals, not read from
            // any config.
            stringBuilder.append(String.format("[接口环境] %s \n", "正式环境"));
            stringBuilder.append(String.format("[发布时间] %s \n", AppUtils.getBuildTime()));

            // getPackageInfo throws when the package is not found, which sends the method to the
            // catch block before any text is set.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                stringBuilder.append(String.format("[市场版本号] %s \n", packageInfo.versionCode));
                stringBuilder.append(String.format("[市场版本名] %s \n", packageInfo.versionName));
            }
            stringBuilder.append(String.format("[市场渠道] %s \n", App.CHANNEL));
            // An empty channel id, IMEI or MAC is shown as placeholder text instead of a blank.
            stringBuilder.append(String.format("[cid渠道] %s \n", !TextUtils.isEmpty(App.CID) ? App.CID : "空"));
            stringBuilder.append("--------------------------------------------\n");
            DeviceDetailInfo deviceDetailInfo = App.getDeviceDetailInfo();
            String imei = DeviceInfoHolder.getImei();
            String mac = DeviceIdUtil.getMacAddress(App.getInstance());
            stringBuilder.append(String.format("[IMEI] %s \n", TextUtils.isEmpty(imei) ? "no permission" : imei));
            stringBuilder.append(String.format("[MAC] %s \n", TextUtils.isEmpty(mac) ? "fail get mac address" : mac));

            // The three advertising ids appear only when device detail info is available.
            if (deviceDetailInfo != null) {
                stringBuilder.append(String.format("[OAID] %s \n", deviceDetailInfo.oaid));
                stringBuilder.append(String.format("[VAID] %s \n", deviceDetailInfo.vaid));
                stringBuilder.append(String.format("[AAID] %s \n", deviceDetailInfo.aaid));
            }
            stringBuilder.append(String.format("[API] %s\n", 6));
            stringBuilder.append(String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            stringBuilder.append(String.format("[PHONE_MANU_MODEL] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            stringBuilder.append(String.format("[DEBUG & LOG & TEST] %1s,%2s,%3s \n", false, false, false));

            // The log block is added only for unpublishable builds with recorded reasons; e.g. a
            // dev build adds its single reason line here.
            if (!publishable && !TextUtils.isEmpty(logText)) {
                stringBuilder.append("--------------------------------------------\n");
                stringBuilder.append("[LOG]: \n");
                stringBuilder.append(logText + "\n");
            }
            contentView.setText(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上线检测
     */
    private boolean checkPublishable() {
        // Starts as publishable and is cleared only by the dev-build check, the one check here;
        // logText is written only when that check fails.
        boolean publishable = true;
        StringBuilder builder = new StringBuilder();
        if (AppUtils.isDevBuild(getApplication())) {
            builder.append("发布配置: 当前为开发包").append("\n");
            publishable = false;
        }
        if (!publishable) {
            logText = builder.toString();
        }
        return publishable;
    }

    @Override
    protected void initListeners() {

    }
}
