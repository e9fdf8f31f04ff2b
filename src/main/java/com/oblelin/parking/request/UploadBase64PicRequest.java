/*
 * Uploads an image given as a Base64 string, along with its file extension, to the shared
 * common/uploadPicture4Base64Str endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.util.FileNameUtil;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 上传图片请求
 * <pre>
 *     url : common/uploadPicture4Base64Str
 * </pre>
 */
public class UploadBase64PicRequest extends ApiRequest {

    private Context context;

    public UploadBase64PicRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Built from host, not apiUrl, so the path has no "/app/" segment.
        return AppConfig.host + "/common/uploadPicture4Base64Str";
    }

    public void request(ContextProvider contextProvider, String base64ImgStr, String fileName) {
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("base64ImgStr", base64ImgStr);
        // Only the extension taken from fileName by FileNameUtil is sent, never the name itself.
        params.addFormDataPart("imgExtension", FileNameUtil.getExtension(fileName));
        // Unlike the other requests here, this calls the inherited submit(params), and the stored
        // Context is not passed.
        submit(params);
    }
}
