/*
 * Handles a tap on a message from the message list. When the login info holds a customer id, it
 * marks the message read on the server and locally. For message types 0, 1 and 2 it then opens the
 * message list or the login screen, depending on the result code the caller passes. It also serves
 * as the ContextProvider for the read request, supplying the context and a per-instance task key.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.MessageBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.ModifyMessageListRequest;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.message.MessageListActivity;
import com.oblelin.parking.util.ToastUtils;

import java.util.ArrayList;

public class MessageHandler implements ContextProvider {

    private Context context;
    /**
     * hashCode makes the key distinct per handler instance, so requests from different handlers
     * are keyed apart.
     */
    protected final String taskKey = "HttpTaskKey_" + hashCode();
    private LoginInfo loginInfo;

    public MessageHandler(Context context) {
        this.context = context;
        // Read once here, so later logins or logouts are not seen by the customer check in
        // handleMessageClick.
        loginInfo = LoginPrefs.getInstance(context).getLoginInfo();
    }

    private void openMessageList(int result) {
        if (result == 1) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getHttpTaskKey() {
        return taskKey;
    }

    public void handleMessageClick(MessageBean messageBean, int result) {

        boolean isCurrcust = false;
        String custId=null;
        if (loginInfo!=null){
            custId=loginInfo.getCustId();
        }
        // Any non-null id, including an empty one, counts as a signed-in customer.
        if (custId != null) {
            isCurrcust = true;
        }
        if (isCurrcust) {
            ArrayList<String> idsJson = new ArrayList<>();
            idsJson.add(messageBean.getMessageId());

            // Skips the network call when the message already has flag "1", meaning read.
            if (!"1".equals(messageBean.getFlag())) {
                markAsRead(idsJson);
            }

            // Set locally whether or not the request succeeds, so the caller's message object
            // shows as read at once.
            messageBean.setFlag("1");
        }

        if ("0".equals(messageBean.getType())) {
            // Navigation happens when no customer id is stored or the login is remembered; with a
            // stored id and no remembered login, nothing opens.
            if (TextUtils.isEmpty(LoginPrefs.getInstance(context).getCustId()) || LoginPrefs.getInstance(context).isRemembered()) {
                navigateByResult(result);
            }
        } else if ("1".equals(messageBean.getType())) {
            if (TextUtils.isEmpty(LoginPrefs.getInstance(context).getCustId()) || LoginPrefs.getInstance(context).isRemembered()) {
                navigateByResult(result);
            }
        }
        else if ("2".equals(messageBean.getType())) {
            if (TextUtils.isEmpty(LoginPrefs.getInstance(context).getCustId()) || LoginPrefs.getInstance(context).isRemembered()) {
                navigateByResult(result);
            }
        }
        else if ("3".equals(messageBean.getType())) {
            if (!TextUtils.isEmpty(messageBean.getH5Url())) {
            }
        }
        else if ("4".equals(messageBean.getType())) {
            if (!TextUtils.isEmpty(messageBean.getH5Url())) {
            }
        }
        else if ("5".equals(messageBean.getType())) {

        }
    }

    private void navigateByResult(int result) {
        // result 1 opens the message list, result 2 opens login, and any other value does nothing.
        if (result == 1) {
            Intent intent = new Intent(context, MessageListActivity.class);
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (result == 2) {
            Intent intent1 = new Intent(context, LoginNewActivity.class);
            // This branch requires the context to be a MainActivity, or the cast throws
            // ClassCastException; the login result returns to it with request code 2001.
            intent1.putExtra("code", 1);
            ((MainActivity) context).startActivityForResult(intent1,2001);

        }
    }

    public void markAsRead(ArrayList<String> ids) {
        // Submits one request covering all given ids; success is left to the base callback, and an
        // error shows the server message as a toast.
        ModifyMessageListRequest request = new ModifyMessageListRequest(context);
        request.modifyMessages(this, ids);
        request.submit(new ResponseCallback<StringResponse>(context) {
            @Override public void onStart() {
                super.onStart();
            }

            @Override public void onFinish() {
                super.onFinish();
            }

            @Override public void onSuccess(StringResponse stringResponse) {
                super.onSuccess(stringResponse);
            }

            @Override public void onError(String code, String message) {
                ToastUtils.show(MessageHandler.this.context, message);
            }
        });
    }
}
