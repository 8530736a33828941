/*
 * Checks the server for a newer app version and, after the user confirms, downloads it. update()
 * calls getLatestVersion on actionClass with appNo and compares the returned version with the
 * running one segment by segment. It then either opens a confirm dialog carrying the result id or
 * reports that nothing is newer. Confirming starts an UpdateDialog on a download URL built from
 * actionClass and that id, unless an OnStartUpdateListener takes over. Declining, or cancelling
 * the download, reaches OnCancelListener.
 */
package com.zenvovex.update;

import android.content.Context;
import android.view.View;

import com.zenvovex.android.UIApplication;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.android.dlgs.ProgressDialog;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.StringUtils;

/**
 * 应用更新程序
 */
public class Updater {

    //region 字段
    private Context context;
    private String actionClass;
    private String appNo;
    private OnCancelListener onCancelListener;
    private OnStartUpdateListener onStartUpdateListener;
    private OnNoNewVersionListener onNoNewVersionListener;
    //endregion

    //region 构造函数
    /**
     * 创建应用更新器
     * @param context Activity上下文
     */
    public Updater(Context context) {
        this.context = context;
    }

    /**
     * 创建应用更新器
     * @param context Activity上下文
     * @param appNo 应用编号
     * @param actionClass 更新动作类
     */
    public Updater(Context context, String appNo, String actionClass) {
        this.context = context;
        this.appNo = appNo;
        this.actionClass = actionClass;
    }
    //endregion

    //region 属性

    /**
     * 设置取消更新事件
     * @param onCancelListener 取消更新事件
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * 设置启动更新事件（用于替换默认事件）
     * @param onStartUpdateListener 启动更新事件
     */
    public void setOnStartUpdateListener(OnStartUpdateListener onStartUpdateListener) {
        // When set, confirming calls it with the version instead of opening the built-in download
        // dialog.
        this.onStartUpdateListener = onStartUpdateListener;
    }

    /**
     * 设置没有新版本事件
     * @param onNoNewVersionListener 没有新版本事件
     */
    public void setOnNoNewVersionListener(OnNoNewVersionListener onNoNewVersionListener) {
        this.onNoNewVersionListener = onNoNewVersionListener;
    }
    //endregion

    //region 公共函数
    public void update() {
        ActionInvoker ai = UIApplication.getInstance().createActionInvoker(actionClass);
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    // The result data holds the latest version string, and getId() gives the id
                    // used in the download URL.
                    final String latestVersion = StringUtils.trimToEmpty(result.getData());
                    // 按各段数值比较版本号（1.10 比 1.9 新）
                    String[] latest = latestVersion.split("\\."), current = UIApplication.getInstance().getVersion().split("\\.");
                    // diff stays 0 while segments match, and the loop stops at the first
                    // difference.
                    int diff = 0;
                    for (int i = 0; diff == 0 && i < Math.max(latest.length, current.length); i++) {
                        // A missing segment counts as "0", so 1.2 and 1.2.0 compare equal.
                        String l = i < latest.length ? latest[i] : "0", c = i < current.length ? current[i] : "0";
                        // Segments compare first by length, then by text. For 1.10 against 1.9 the
                        // second segments have lengths 2 and 1, so diff is 1 and 1.10 is newer.
                        // Equal lengths such as 12 and 13 fall to compareTo, which is negative.
                        diff = l.length() != c.length() ? l.length() - c.length() : l.compareTo(c);
                    }
                    // Only a strictly newer version prompts; equal or older ones go to
                    // onNoNewVersion().
                    if (diff > 0) {
                        openConfirmUpdateDialog(result.getId(), latestVersion);
                    } else {
                        if (onNoNewVersionListener != null) {
                            onNoNewVersionListener.onNoNewVersion();
                        }
                    }
                } else {
                    // A failed check shows the server's message and calls no listener.
                    new TipsDialog(context, "错误提示", result.getMessage()).show();
                }
            }
        });
        ai.invoke("getLatestVersion", appNo);
    }
    //endregion

    //region 私有函数

    /**
     * 打开确认更新对话框
     */
    private void openConfirmUpdateDialog(final Object newAppId, final String latestVersion) {
        ConfirmDialog dlg = new ConfirmDialog(context, "检查更新", "发现新版本(" + latestVersion + ")，是否更新？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onStartUpdateListener != null) {
                    onStartUpdateListener.onStartUpdate(latestVersion);
                } else {
                    // The download URL is the web app path /actions/<actionClass>/download/<id>,
                    // so one action class serves both the version check and the file.
                    UpdateDialog dialog = new UpdateDialog(context, "软件更新", UIApplication.getInstance().getWebAppURL("/actions/" + actionClass + "/download/" + newAppId));
                    // Cancelling the progress dialog reports through the same OnCancelListener as
                    // declining.
                    dialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            if (onCancelListener != null) {
                                onCancelListener.onCancel();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        dlg.show();
    }
    //endregion

    //region 回调接口
    public interface OnCancelListener{
        public void onCancel();
    }

    public interface OnStartUpdateListener{
        public void onStartUpdate(String latestVersion);
    }

    public interface OnNoNewVersionListener{
        public void onNoNewVersion();
    }
    //endregion

}
