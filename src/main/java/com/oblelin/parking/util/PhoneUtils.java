/*
 * Opens a phone call or an SMS composer for a number, gated on the CALL_PHONE permission. If the
 * permission is held, the intent fires at once. Otherwise an explanatory dialog comes first, and
 * only its positive button requests the permission through requestAndDispatch. On success that
 * fires the same intent; on refusal it points the user to the app's permission settings.
 * Dismissing the first dialog does nothing further.
 */
package com.oblelin.parking.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.oblelin.parking.ui.uitools.MessageDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 拨打电话工具类
 */
public class PhoneUtils {

    /**
     * The one permission both checked and requested, for calls and SMS alike.
     */
    private static String[] CALL_PERMISSIONS = {
            "android.permission.CALL_PHONE"
    };

    public static void callPhone(final Context context, final String number) {

        if (!PermissionUtils.hasPermissions(CALL_PERMISSIONS)) {
            String message = "· 示例泊车需要使用电话权限，以便拨打电话或发送信息，请在之后的权限申请弹窗选择“允许”。";
            MessageDialog dialog = new MessageDialog(context, message, 1, true, false, new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClick() {
                    requestAndDispatch(context, number, 0);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.setPositiveText("下一步");
            dialog.showDialog();
        } else {
            // ACTION_CALL dials straight away, unlike ACTION_DIAL, which is why the permission
            // must be held first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            context.startActivity(intent);
        }
    }

    public static void sendSms(final Context context, final String number) {

        // SMS also waits on the phone-call permission, since the check and the request both use
        // CALL_PERMISSIONS.
        if (!PermissionUtils.hasPermissions(CALL_PERMISSIONS)) {
            String message = "· 示例泊车需要使用电话权限，以便拨打电话或发送信息，请在之后的权限申请弹窗选择“允许”。";
            MessageDialog dialog = new MessageDialog(context, message, 1, true, false, new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClick() {
                    requestAndDispatch(context, number, 1);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.setPositiveText("下一步");
            dialog.showDialog();
        } else {
            // smsto: opens a message composer addressed to the number; nothing is sent
            // automatically.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            context.startActivity(intent);
        }
    }

    private static void showPermissionSettingsDialog(final Context context, String message) {
        // Its positive button opens the settings page through PermissionUtils; the negative
        // handler does nothing.
        new MessageDialog(context, message, 0, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                PermissionUtils.openPermissionSettings(context);
            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }

    // action: 0 拨打电话，1 发送短信
    private static void requestAndDispatch(final Context context, final String number, final int action) {
        // action picks the intent, 0 for a call and 1 for SMS; any other value gets the permission
        // but starts nothing.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> permissions) {
                if (action == 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    context.startActivity(intent);
                } else if (action == 1) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> permissions) {
                // A refusal leads to a settings dialog rather than a second request.
                String message = "在设置-应用-示例泊车-权限中开启打电话权限，以正常使用示例泊车各项功能";
                showPermissionSettingsDialog(context, message);
            }
        };

        // 发起请求。
        AndPermission.with(context)
                .permission(CALL_PERMISSIONS)
                .callback(listener)
                .start();
    }
}
