// Stand-in for the app's backend server, which can't be had here: the paths of finding parking
// besides the nearby lots and the banners (BackendApi): the lot search by name, paged, and one
// lot's details, each with its distance from the request's coordinates, in ParkingBean's fields;
// and the banner pictures the activities name, plain solid-colour placeholder PNGs put into the
// served files when the state is seeded.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Lot;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public final class ParkingLotApi {
    /** Colours of the placeholder banners, one per activity id in turn, so banners tell apart. */
    private static final int[] BANNER_COLOURS = {0x3385FF, 0xFFA108, 0x2DB84C, 0xE5534B};
    private static final int BANNER_WIDTH = 120;
    private static final int BANNER_HEIGHT = 50;

    private ParkingLotApi() {
    }

    static void register(BackendServer s) {
        s.app("parkLot/queryParkLotForPageByName", ParkingLotApi::lotsByName);
        s.app("parkLot/queryParkingLotGeoInfoByPlNo", ParkingLotApi::lotByPlNo);
    }

    /**
     * parkLot/queryParkLotForPageByName: lonId, latid, plName (none: every lot); the lots whose
     * name holds plName, nearest first, as a BaseListBean page (pageNum, pageSize).
     */
    static Object lotsByName(Call c) {
        double lat = coordinate(c, "latid");
        double lng = coordinate(c, "lonId");
        String name = c.field("plName");
        List<JSONObject> found = new ArrayList<>();
        for (Lot lot : c.state.lots) {
            if (lot.plName.contains(name)) {
                found.add(BackendApi.lotJson(c.state, lot, BackendApi.distanceMeters(lat, lng, lot.lat, lot.lng)));
            }
        }
        found.sort(Comparator.comparingDouble(p -> p.getDoubleValue("distance")));
        return BackendApi.page(found, c.pageNum(), c.pageSize());
    }

    /** parkLot/queryParkingLotGeoInfoByPlNo: plNo, lonId, latid; the lot with its distance. */
    static Object lotByPlNo(Call c) {
        Lot lot = c.state.lot(c.required("plNo", "缺少停车场编号"));
        if (lot == null) {
            throw ApiError.bad("停车场不存在");
        }
        double distance = BackendApi.distanceMeters(coordinate(c, "latid"), coordinate(c, "lonId"), lot.lat, lot.lng);
        return BackendApi.lotJson(c.state, lot, distance);
    }

    private static double coordinate(Call c, String name) {
        double value = c.number(name, Double.NaN);
        if (Double.isNaN(value)) {
            throw ApiError.bad("缺少经纬度");
        }
        return value;
    }

    /** Puts a placeholder picture at each served path ("/files/...") an activity names as its url. */
    static void seedBannerPictures(BackendState state) {
        for (JSONObject activity : state.activities) {
            String url = activity.getString("url");
            if (url != null && url.startsWith(BackendServer.FILES) && !state.files.containsKey(url)) {
                int colour = BANNER_COLOURS[Math.floorMod(activity.getIntValue("id"), BANNER_COLOURS.length)];
                state.files.put(url, solidPng(colour, BANNER_WIDTH, BANNER_HEIGHT));
            }
        }
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] solidPng(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
