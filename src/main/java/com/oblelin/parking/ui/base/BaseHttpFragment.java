/*
 * Base fragment that prepares shared state for HTTP-driven screens: a loading dialog, a cache
 * store, and the current token and customer id read from LoginPrefs. It registers with the
 * EventBus in onResume and unregisters in onDestroyView. When the view is destroyed it also
 * removes the HTTP tasks stored under httpTaskKey. token and userId are read again on every
 * resume, so a login change made while the screen was hidden is picked up.
 */
package com.oblelin.parking.ui.base;

import org.simple.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.cache.CacheConfig;
import com.oblelin.parking.cache.CacheManager2;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.ui.uitools.ProgressDialog;

import java.io.IOException;

public class BaseHttpFragment<T> extends Fragment implements ContextProvider {
    /**
     * hashCode makes the key differ for each fragment instance. onDestroyView passes it to HttpTaskHandler, so
     * work tagged with it is tied to this view's lifetime.
     */
    protected final String httpTaskKey = "HttpTaskKey_" + hashCode();
    public Bundle extras;
    public Activity activity;
    public ProgressDialog loadingDialog;
    protected CacheManager2 dataStore;
    public String token;
    public String userId;

    public void setExtras(Bundle bundle){
        extras = bundle;
    }
    /**
     * Returns the host activity, which is null before attach and after detach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getHttpTaskKey() {
        return httpTaskKey;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new ProgressDialog(getActivity(), new Handler());
        try {
            // If opening the cache fails, the exception is only printed and dataStore stays null,
            // so subclasses must allow for a null store.
            dataStore = new CacheManager2(getActivity(), CacheConfig.DEFAULT_CACHE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        token = LoginPrefs.getInstance(getActivity()).getToken();
        userId = LoginPrefs.getInstance(getActivity()).getCustId();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on the EventBus before removing the HTTP tasks for this fragment's key.
        EventBus.getDefault().unregister(this);
        HttpTaskHandler.getInstance().removeTask(httpTaskKey);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, so code that uses the activity field after detach, showMessageDialog
        // included, sees null.
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font scale is reset and the login values are read again on every resume, before this
        // fragment registers on the EventBus.
        ViewUtils.resetFontScale(getContext());
        token = LoginPrefs.getInstance(getActivity()).getToken();
        userId = LoginPrefs.getInstance(getActivity()).getCustId();
        EventBus.getDefault().register(this);
    }



    /**
     * Shows a message dialog whose positive button opens the app's permission settings through the
     * activity field. The negative button adds no action of its own.
     */
    public void showMessageDialog(String message) {
        new MessageDialog(activity, message, 0, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                PermissionUtils.openPermissionSettings(activity);

            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }
}
