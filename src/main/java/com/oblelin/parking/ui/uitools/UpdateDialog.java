/*
 * Shows the update notes from a VersionBean with either a single update button or an
 * accept/decline pair, and on update checks the storage write permission, asking for it through
 * PermissionReminderDialog and then AndPermission when it is missing. Once allowed, downloadApk
 * fetches the package into the external storage root and posts progress through the Handler to the
 * progress bar. A finished file is handed to the system installer only if its package name and
 * signature set match the running app; otherwise it is deleted. Every download outcome ends in
 * resetViews, and dismissal is passed on to an optional DismissListener.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.creditease.utilframe.exception.HttpException;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.VersionBean;
import com.oblelin.parking.util.FileNameUtil;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import network.download.core.FileDownloader;

/**
 * 提示升级信息的dialog
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener , PermissionReminderDialog.OnNextListener {

    private TextView contentText;
    private TextView titleText;
    private TextView noButton;
    private TextView okButton;
    private TextView nowButton;
    private View buttonsLayout;
    private View nowLayout;
    private View progressLayout;
    private ProgressBar progressBar;
    /**
     * Despite its name this holds the DismissListener set through setDialog, not a dialog.
     */
    private DismissListener dialog;

    /**
     * The same array is used by the check in startDownload and the request in onNextClick, so both
     * always ask about the same permission.
     */
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private VersionBean versionBean;

    public UpdateDialog(Context context, VersionBean versionBean) {
        super(context);
        this.versionBean = versionBean;
        bindData();
    }

    /**
     * The reminder dialog gets this instance as its OnNextListener, so continuing from it leads to
     * onNextClick and the runtime request; with the permission already held the download starts at
     * once.
     */
    private void startDownload() {
        if (!PermissionUtils.hasPermissions(permissions)) {
            new PermissionReminderDialog(context, "· 易泊车需要获取您的SD卡读写权限，以便下载升级安装包，请在之后的权限申请弹窗选择“允许”。", this).showDialog();
        } else {
            downloadApk(versionBean.getAppUrl());
        }
    }

    /**
     * The remark is rendered as HTML. Down type 1 shows only the single update row, and any other
     * value shows the two-button row. A null versionBean leaves the layout as inflated.
     */
    private void bindData() {
        if (versionBean != null) {
            if (!TextUtils.isEmpty(versionBean.getRemark())) {
                contentText.setText(Html.fromHtml(versionBean.getRemark()));
            }
            if (1 == versionBean.getDownType()) {
                buttonsLayout.setVisibility(View.GONE);
                nowLayout.setVisibility(View.VISIBLE);
            } else {
                buttonsLayout.setVisibility(View.VISIBLE);
                nowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the progress row and restores the same button choice bindData made. It runs after
     * every download outcome so the user can try again.
     */
    private void resetViews() {
        progressLayout.setVisibility(View.GONE);
        if (1 == versionBean.getDownType()) {
            buttonsLayout.setVisibility(View.GONE);
            nowLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
            nowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_updata;
    }


    /**
     * The accept button and the single update button share one path; only the decline button
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_updata_no:
                dismissDialog();
                break;
            case R.id.dialog_updata_ok:
            case R.id.dialog_updata_now_iv:
                startDownload();
                break;
        }
    }


    /**
     * The back key closes the dialog, but a tap outside it does not.
     */
    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }


    /**
     * Runs the base handling first, then notifies the listener if one was set.
     */
    @Override
    public void onDialogDismissed() {
        super.onDialogDismissed();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * All three buttons route to onClick on this instance, which tells them apart by view id.
     */
    @Override
    public void initView() {
        contentText = (TextView) contentView.findViewById(R.id.dialog_updata_content);
        titleText = (TextView) contentView.findViewById(R.id.dialog_updata_tv);
        noButton = (TextView) contentView.findViewById(R.id.dialog_updata_no);
        okButton = (TextView) contentView.findViewById(R.id.dialog_updata_ok);
        nowButton = (TextView) contentView.findViewById(R.id.dialog_updata_now_iv);
        buttonsLayout = contentView.findViewById(R.id.dialog_updata_bts);
        nowLayout = contentView.findViewById(R.id.dialog_updata_now);
        progressLayout = contentView.findViewById(R.id.dialog_updata_pros);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_updata_pb);

        noButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
    }

    /**
     * Called from the reminder dialog; a grant goes straight to the download, and a refusal shows
     * a tip that points to the app settings.
     */
    @Override
    public void onNextClick() {
        com.yanzhenjie.permission.AndPermission.with(context).permission(permissions).callback(new com.yanzhenjie.permission.PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                downloadApk(versionBean.getAppUrl());
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
                showPermissionTip("在设置-应用-易泊车-权限中开启权限，以正常使用易泊车各项功能");
            }
        }).start();
    }

    /**
     * The positive choice opens the permission settings and also closes this update dialog; the
     * negative choice only closes the tip.
     */
    private void showPermissionTip(String tip) {
        new MessageDialog(context, tip, 0, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                PermissionUtils.openPermissionSettings(UpdateDialog.this.context);
                dismissDialog();
            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }

    public void setDialog(DismissListener dialog1) {
        this.dialog = dialog1;
    }

    /**
     * Without mounted external storage it shows a toast and stops before any request. The file is
     * named from the URL, or "Parking.apk" when no name can be taken from it, and saved in the
     * storage root.
     */
    private void downloadApk(String fileUrl) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(context, "sdCard损坏");
            return;
        }

        FileDownloader httpDLUtil = new FileDownloader();
        String fileName = FileNameUtil.getFileName(fileUrl);
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + (TextUtils.isEmpty(fileName) ? "Parking.apk" : fileName);
        httpDLUtil.download(fileUrl, savePath, new com.creditease.utilframe.http.callback.RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Multiplying in long before the cast keeps large sizes from overflowing; for
                // example 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                int bai = (int) ((current * 100) / total);
                // Progress goes to the Handler as what 0 with the percent in arg1, which is the
                // only code handleMessage acts on.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = bai;
                handler.sendMessage(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                progressLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                nowLayout.setVisibility(View.GONE);
                ToastUtils.showToast(context, "开始了！");
            }

            @Override
            public void onSuccess(com.creditease.utilframe.http.ResponseInfo<File> response) {
                File file = response.result;
                if (!isSignedLikeThisApp(file)) {
                    if (file != null) {
                        file.delete();
                    }
                    ToastUtils.showToast(context, "失败了！");
                    resetViews();
                    return;
                }
                context.startActivity(buildInstallIntent(file));
                resetViews();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "失败了！");
                resetViews();
            }
        });
    }

    /**
     * Returns false for a missing or non-regular file, an archive that cannot be parsed, one
     * without signatures, or one whose package name differs from this app. Signatures are compared
     * as sets, so order and repeats do not matter: an archive with [A, B] matches an install with
     * [B, A].
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Built as a field, so it is bound to the looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setProgress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * From API 24 the file is shared through a content URI from FileProvider with a read grant;
     * earlier versions use a plain file URI. setFlags replaces all flags, so each branch carries
     * only its one flag.
     */
    protected Intent buildInstallIntent(File outputFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Android 7.0增加FileProvider实现文件在应用间共享。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0及以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri outputFileUri = FileProvider.getUriForFile(context, "com.oblelin.parking.fileProvider", outputFile);
            intent.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Set through setDialog and called from onDialogDismissed after the base dismissal handling.
     */
    public interface DismissListener {
        void dismiss();
    }
}
