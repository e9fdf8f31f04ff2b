// Stand-in for the app's backend server, which can't be had here: the paths of the settings jobs
// (feedback kinds and feedback, the version check with its update package). Answers in the field
// names of FeedTypeBean and VersionBean.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingsApi {
    private SettingsApi() {
    }

    static void register(BackendServer s) {
        s.app("suggest/querySuggestTypeList", c -> new ArrayList<>(c.state.suggestTypes));
        s.app("suggest/saveTcCustSuggest", SettingsApi::saveSuggestion);
        s.app("user/pushMsg/modifyStatus", SettingsApi::pushState);
    }

    /** user/pushMsg/modifyStatus: msgPushState 1 (pushes on) or 0 (off), kept for the user. */
    static Object pushState(Call c) {
        BackendState.User user = c.user();
        String state = c.required("msgPushState", "参数不能为空");
        if (!state.equals("0") && !state.equals("1")) {
            throw BackendServer.ApiError.bad("参数格式不正确：msgPushState");
        }
        user.msgPushState = Integer.parseInt(state);
        return null;
    }

    /** suggest/saveTcCustSuggest: feedbackCode (one of the kinds) and suggestDesc, kept for the user. */
    static Object saveSuggestion(Call c) {
        BackendState.User user = c.user();
        String code = c.required("feedbackCode", "请选择意见类型");
        String desc = c.required("suggestDesc", "意见不能为空");
        JSONObject kind = null;
        for (JSONObject type : c.state.suggestTypes) {
            if (code.equals(type.getString("feedbackCode"))) {
                kind = type;
            }
        }
        if (kind == null) {
            throw ApiError.bad("意见类型不存在");
        }
        long id = 1;
        for (JSONObject s : c.state.suggestions) {
            id = Math.max(id, s.getLongValue("id") + 1);
        }
        JSONObject suggestion = new JSONObject(true);
        suggestion.put("id", id);
        suggestion.put("custId", user.custId);
        suggestion.put("feedbackCode", kind.getIntValue("feedbackCode"));
        suggestion.put("suggestDesc", desc);
        suggestion.put("createTime", System.currentTimeMillis());
        c.state.suggestions.add(suggestion);
        c.message("提交成功");
        return null;
    }

    /**
     * appVersion/selectTsAppVersion: the version the server offers, its appUrl a full URL. The
     * package at appUrl is made when first asked for, so a version a test sets has one too.
     */
    static Object appVersion(Call c) {
        String url = c.state.appVersion.getString("appUrl");
        if (url != null && url.startsWith(BackendServer.FILES)) {
            c.state.files.computeIfAbsent(url, path -> updatePackage(c.state.appVersion));
        }
        return BackendApi.withUrls(c, c.state.appVersion, "appUrl");
    }

    /** A small zip archive (an APK is one) naming the version, in place of a built package. */
    static byte[] updatePackage(JSONObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            String text = version.getString("versionName") + " (" + version.getIntValue("versionCode") + ")\n"
                    + version.getString("remark") + "\n";
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
