// Stand-in for the app's backend server, which can't be had here: the profile and car paths
// (picture upload, head picture, person info, the bound cars: list, save, licence picture,
// delete). Uploaded pictures are kept in the state's files and served at the URL answered.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class ProfileCarApi {
    /** A plate: province, city letter, then 5 letters/digits (the last may be 学警港澳挂), or a new-energy 6 with D/F. */
    static final String PLATE = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z]"
            + "([A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9学警港澳挂]|[DF][A-HJ-NP-Z0-9]{5}|[A-HJ-NP-Z0-9]{5}[DF])";
    /** Examine states of a car: not verified (the list opens the licence upload), waiting for review. */
    static final int EXAMINE_NONE = 0;
    static final int EXAMINE_WAITING = 1;

    private ProfileCarApi() {
    }

    static void register(BackendServer s) {
        s.route("/common/uploadPicture4Base64Str", ProfileCarApi::uploadPicture);
        s.app("user/uploadUserHeadPicUrl", ProfileCarApi::headPicture);
        s.app("user/updateCustPersonBaseInfo", ProfileCarApi::updatePerson);
        s.app("car/queryCustBindTcCarList", ProfileCarApi::cars);
        s.app("car/saveTcCar", ProfileCarApi::saveCar);
        s.app("car/uploadCarPicUrl", ProfileCarApi::carPicture);
        s.app("car/deleteTcCar", ProfileCarApi::deleteCar);
    }

    /** common/uploadPicture4Base64Str (a plain form): base64ImgStr, imgExtension; answers the picture's URL. */
    static Object uploadPicture(Call c) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(c.required("base64ImgStr", "请选择图片"));
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("图片格式不正确");
        }
        if (bytes.length == 0) {
            throw ApiError.bad("请选择图片");
        }
        String extension = c.field("imgExtension").replace(".", "");
        String path = BackendServer.FILES + "upload/" + (c.state.files.size() + 1) + "." + (extension.isEmpty() ? "jpg" : extension);
        c.state.files.put(path, bytes);
        return c.url(path);
    }

    /** user/uploadUserHeadPicUrl: headPicUrl, a URL uploadPicture answered. */
    static Object headPicture(Call c) {
        User user = c.user();
        user.headPicUrl = relative(c, c.required("headPicUrl", "请上传头像"));
        c.message("头像修改成功");
        return c.url(user.headPicUrl);
    }

    /** user/updateCustPersonBaseInfo: what is sent of custNickname, sex, birthDate (ms), developerNo. */
    static Object updatePerson(Call c) {
        User user = c.user();
        if (c.has("custNickname")) {
            user.custNickname = c.field("custNickname");
        }
        if (c.has("sex")) {
            user.sex = (int) c.number("sex", 0);
        }
        if (c.has("birthDate")) {
            user.birthDate = (long) c.number("birthDate", 0);
        }
        if (c.has("developerNo")) {
            user.developerNo = c.field("developerNo");
        }
        c.message("修改成功");
        return null;
    }

    /** car/queryCustBindTcCarList: the user's cars (CarBean). */
    static Object cars(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject car : BackendState.ownedBy(c.state.cars, c.user().custId)) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(car);
            JSONArray pictures = new JSONArray();
            if (car.getString("picUrl") != null) {
                JSONObject picture = new JSONObject(true);
                picture.put("picUrl", c.url(car.getString("picUrl")));
                pictures.add(picture);
            }
            copy.remove("picUrl");
            copy.put("cerPicturePath", pictures);
            out.add(copy);
        }
        return out;
    }

    /** car/saveTcCar: carNumber, a well-formed plate no one has bound yet. */
    static Object saveCar(Call c) {
        User user = c.user();
        String plate = c.required("carNumber", "请输入车牌号").toUpperCase();
        if (!plate.matches(PLATE)) {
            throw ApiError.bad("车牌号格式不正确");
        }
        long nextId = 1;
        for (JSONObject car : c.state.cars) {
            if (plate.equals(car.getString("carNumber"))) {
                throw ApiError.bad(user.custId.equals(car.getString("custId")) ? "您已绑定该车牌" : "该车牌已被其他用户绑定");
            }
            nextId = Math.max(nextId, car.getLongValue("custCarId") + 1);
        }
        JSONObject car = new JSONObject(true);
        car.put("custCarId", nextId);
        car.put("custId", user.custId);
        car.put("carNumber", plate);
        car.put("carBindingStatus", 1);
        car.put("examineState", EXAMINE_NONE);
        car.put("phoneNumber", user.userPhone);
        c.state.cars.add(car);
        c.message("添加成功");
        return null;
    }

    /** car/uploadCarPicUrl: id (custCarId), picUrl; the car then waits for review. */
    static Object carPicture(Call c) {
        JSONObject car = ownCar(c);
        car.put("picUrl", relative(c, c.required("picUrl", "请上传行驶证照片")));
        car.put("examineState", EXAMINE_WAITING);
        c.message("上传成功");
        return null;
    }

    /** car/deleteTcCar: id (custCarId). */
    static Object deleteCar(Call c) {
        c.state.cars.remove(ownCar(c));
        c.message("删除成功");
        return null;
    }

    private static JSONObject ownCar(Call c) {
        User user = c.user();
        String id = c.field("id");
        for (JSONObject car : BackendState.ownedBy(c.state.cars, user.custId)) {
            if (id.equals(car.getString("custCarId"))) {
                return car;
            }
        }
        throw ApiError.bad("车辆不存在");
    }

    /** A URL on this server as its host-relative path ("/files/..."), so the state keeps no host. */
    private static String relative(Call c, String url) {
        String host = c.url("/");
        return url.startsWith(host) ? url.substring(host.length() - 1) : url;
    }
}
