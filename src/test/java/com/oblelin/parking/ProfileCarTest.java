/*
 * Drives the profile and car screens the way a user would, then checks the results in the state of
 * the backend server that setUp obtains. To do this it clicks views, types on the app's own plate
 * keyboard, turns date wheels and answers album and crop requests with a generated PNG. Two tests
 * walk whole flows end to end. Two more cover plate length, keyboard layouts and the server's
 * refusals. The typing and picking helpers produce each input, while car and rowWith read back
 * what the server and the list hold.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.jungly.gridpasswordview.GridPasswordView;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.car.AddCarActivity;
import com.oblelin.parking.ui.car.BindCarActivity;
import com.oblelin.parking.ui.car.MyCarListActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.my.MySelfActivity;
import com.oblelin.parking.ui.my.UpPersonInfoActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import com.alibaba.fastjson.JSONObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and cars through their screens against the backend stand-in; then the plate checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileCarTest {
    /**
     * Reassigned in setUp before each test; car and the server-side assertions read its state()
     * and findUserByPhone.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
        // Granted before any screen opens, so the app's permission checks for storage and camera
        // return granted and the album flows below are not interrupted by a permission request.
        shadowOf(AppHost.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
    }

    // ---- the jobs ----

    @Test
    public void profileChangesAreKeptByTheServerAndShownAgain() throws Exception {
        AppHost.signIn("13800138000");
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        AppHost.click(main, R.id.self_header);
        Activity myself = AppHost.followNext();
        assertTrue(myself instanceof MySelfActivity);
        // the seeded birthday, as the server keeps it, is the date shown
        assertTrue(AppHost.texts(myself).toString(), AppHost.texts(myself).contains("1990-05-20"));

        AppHost.click(myself, R.id.myself_name_ly);
        Activity name = AppHost.followNext();
        assertTrue(name instanceof UpPersonInfoActivity);
        AppHost.type(name, R.id.person_et_info, "小张");
        AppHost.click(name, R.id.title_right_text);
        assertTrue(AppHost.idleUntil(name::isFinishing));
        // The save round-trip must also close its loading dialog, not only finish the screen.
        assertFalse(((UpPersonInfoActivity) name).loadingDialog.isShowing());

        AppHost.click(myself, R.id.myself_birt_ly);
        // The month is passed as 8 and expected back as 08, so the month wheel is set with the
        // same number the date shows.
        pickDate(ShadowDialog.getLatestDialog(), 1995, 8, 15);
        // The server keeps the birthday as milliseconds; birthday formats them so the wait
        // compares plain date strings.
        assertTrue(AppHost.idleUntil(() -> "1995-08-15".equals(birthday(backend.findUserByPhone("13800138000")))));

        // Setting the server's value to 2 first means the wait below can only pass if choosing the
        // first row really writes 1.
        backend.findUserByPhone("13800138000").sex = 2;
        AppHost.click(myself, R.id.myself_sex_ly);
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vertical_selection_list);
        // The dialog's ListView has no child rows until populated, and getChildAt(0) would
        // otherwise be null.
        shadowOf(sexes).populateItems();
        sexes.performItemClick(sexes.getChildAt(0), 0, 0);
        assertTrue(AppHost.idleUntil(() -> backend.findUserByPhone("13800138000").sex == 1));

        byte[] picture = pictureBytes();
        String url = pickAndCropHead((MySelfActivity) myself, picture);
        assertTrue(AppHost.idleUntil(() -> backend.findUserByPhone("13800138000").headPicUrl.startsWith("/files/upload/")));
        // Downloading the kept URL and comparing byte for byte shows the upload is stored
        // unchanged, not merely that a path was recorded.
        assertArrayEquals(picture, download(url));
        assertFalse(((MySelfActivity) myself).loadingDialog.isShowing());

        AppHost.click(main, R.id.set_tuiguangLy);
        Activity promoter = AppHost.followNext();
        assertTrue(promoter instanceof UpPersonInfoActivity);
        AppHost.type(promoter, R.id.person_et_info, "8866");
        AppHost.click(promoter, R.id.title_right_text);
        assertTrue(AppHost.idleUntil(promoter::isFinishing));
        assertEquals("8866", backend.findUserByPhone("13800138000").developerNo);

        // a new start reads the profile back from the server
        LoginPrefs.getInstance(AppHost.app()).saveLoginInfo(null);
        main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        // With a developer number now on the server, the test expects the promoter entry to be
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.set_tuiguangLy).getVisibility());
        assertEquals(url, LoginPrefs.getInstance(AppHost.app()).getLoginInfo().getHeadPicUrl());
        AppHost.click(main, R.id.self_header);
        Activity again = AppHost.followNext();
        assertTrue(AppHost.texts(again).containsAll(List.of("小张", "1995-08-15")));
    }

    @Test
    public void carsAreListedAddedVerifiedAndDeleted() throws Exception {
        AppHost.signIn("13800138000");
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "绑车牌");
        Activity list = AppHost.followNext();
        assertTrue(list instanceof MyCarListActivity);
        assertTrue(AppHost.texts(list).containsAll(List.of("京A12345", "京B67890")));
        // The progress view must be gone once the list has loaded.
        assertEquals(View.GONE, list.findViewById(R.id.layout_progress).getVisibility());

        AppHost.click(list, R.id.activity_carlist_bt);
        Activity add = AppHost.followNext();
        assertTrue(add instanceof AddCarActivity);
        // Seven characters fill every cell of the seven-cell grid, ending with the special
        // character 学.
        typePlate(add, R.id.gpvPlateNumber_7, "粤B1234学");
        AppHost.click(add, R.id.activity_addcar_button);
        assertTrue(AppHost.idleUntil(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("粤B1234学")));

        AppHost.clickText(list, "粤B1234学");
        Activity bind = AppHost.followNext();
        assertTrue(bind instanceof BindCarActivity);
        // a picked picture that is gone when it is sent ends the sending, and its dialog
        AppHost.click(bind, R.id.acticity_car_bind_add);
        // The file is deleted after it is picked but before the send, so the upload fails mid-way;
        // the screen must stay open and its loading dialog must close.
        assertTrue(new File(pickPicture(pictureBytes())).delete());
        AppHost.click(bind, R.id.activity_car_bind_button);
        assertTrue(AppHost.idleUntil(() -> !((BindCarActivity) bind).loadingDialog.isShowing()));
        assertFalse(bind.isFinishing());
        AppHost.click(bind, R.id.acticity_car_bind_add);
        byte[] picture = pictureBytes();
        pickPicture(picture);
        AppHost.click(bind, R.id.activity_car_bind_button);
        assertTrue(AppHost.idleUntil(bind::isFinishing));
        JSONObject car = car("粤B1234学");
        // After a picture is submitted, the server marks the car with examine state 1, and the
        // stored file under its picUrl must equal the bytes picked.
        assertEquals(1, car.getIntValue("examineState"));
        assertArrayEquals(picture, backend.state().files.get(car.getString("picUrl")));

        View row = rowWith((ListView) list.findViewById(R.id.activity_car_list), "粤B1234学");
        // The delete button sits inside the row, so it is found by the plate shown in that row
        // rather than by position.
        row.findViewById(R.id.item_car_delet).performClick();
        AppHost.idle();
        // the confirm dialog (a loading dialog of the list may have come after it)
        ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.dialog_positive) != null)
                .reduce((first, last) -> last).get()
                .findViewById(R.id.dialog_positive).performClick();
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(list).contains("粤B1234学")));
        // The row vanishing is not enough; the server must also have dropped the car.
        assertNull(car("粤B1234学"));
    }

    // ---- the checks ----

    @Test
    public void addCarAsksForAWholePlateAndGivesEachCellItsKeyboard() {
        AppHost.signIn("13800138000");
        Activity add = AppHost.launch(AddCarActivity.class);
        // Five characters in a seven-cell grid leave cells empty, and the click is refused with a
        // toast.
        typePlate(add, R.id.gpvPlateNumber_7, "京A123");
        AppHost.click(add, R.id.activity_addcar_button);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        // the new-energy grid takes eight, its last cell from the keyboard with the special characters
        AppHost.click(add, R.id.activity_addcar_xinNengyLy);
        assertEquals(View.VISIBLE, add.findViewById(R.id.gpvPlateNumber_8).getVisibility());
        // Seven characters go in first; typePlate then finds the eighth cell empty, so the next
        // call taps that cell.
        typePlate(add, R.id.gpvPlateNumber_8, "京AD1234");
        // The keyboard shown after the seventh character must carry the special key 学, which
        // proves the last cell has its own layout.
        assertTrue(hasKey(add, "学"));
        typePlate(add, R.id.gpvPlateNumber_8, "5");
        AppHost.click(add, R.id.activity_addcar_button);
        assertTrue(AppHost.idleUntil(add::isFinishing));
        // Seven plus the one typed after make the eight-character plate 京AD12345 that the server
        // must now hold.
        assertNotNull(car("京AD12345"));
    }

    @Test
    public void theServerRefusesAMalformedPlateAndAPlateBoundTwice() {
        AppHost.signIn("13800138000");
        Activity add = AppHost.launch(AddCarActivity.class);
        AppHost.click(add, R.id.activity_addcar_xinNengyLy);
        // Eight characters fill the new-energy grid, yet the server answers with a format error
        // and stores nothing.
        typePlate(add, R.id.gpvPlateNumber_8, "京A123456");
        AppHost.click(add, R.id.activity_addcar_button);
        assertTrue(AppHost.idleUntil(() -> "车牌号格式不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(car("京A123456"));

        // A second click switches back to the seven-cell grid.
        AppHost.click(add, R.id.activity_addcar_xinNengyLy);
        typePlate(add, R.id.gpvPlateNumber_7, "京C24680");
        AppHost.click(add, R.id.activity_addcar_button);
        assertTrue(AppHost.idleUntil(() -> "该车牌已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertFalse(((AddCarActivity) add).loadingDialog.isShowing());
        // The plate was already bound to another customer, C10002; the refusal must leave that
        // owner in place, keep the screen open and close the dialog.
        assertEquals("C10002", car("京C24680").getString("custId"));
    }

    // ---- helpers ----

    /** Taps the grid's first empty cell and types each character with the key the keyboard then shows. */
    private static void typePlate(Activity add, int gridId, String plate) {
        GridPasswordView grid = add.findViewById(gridId);
        ((ViewGroup) grid).getChildAt(grid.getPassWord().length()).performClick();
        XKeyboardView keyboard = add.findViewById(R.id.view_keyboard);
        for (char c : plate.toCharArray()) {
            // The key is looked up again for each character against whatever layout is showing, so
            // layout changes between cells are followed.
            Keyboard.Key key = key(keyboard, String.valueOf(c));
            // key returns null both when the keyboard is hidden and when no key carries the
            // character.
            assertNotNull("no key " + c + " on the keyboard shown", key);
            tap(keyboard, key);
        }
        AppHost.idle();
    }

    /** A finger down and up on the key. */
    private static void tap(XKeyboardView keyboard, Keyboard.Key key) {
        // Keys are laid out inside the view's padding, so the tap aims at the key's centre offset
        // by that padding; for example, a key at x 0 with width 36 and left padding 0 is hit at x
        // 18.
        float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
        float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up land on the same point, with the up 100 ms after the down.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    private static boolean hasKey(Activity add, String label) {
        return key(add.findViewById(R.id.view_keyboard), label) != null;
    }

    private static Keyboard.Key key(XKeyboardView keyboard, String label) {
        // A hidden keyboard counts as having no keys, so hasKey is false until a cell has been
        // tapped.
        if (!keyboard.isShown()) {
            return null;
        }
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // key.label is a CharSequence, so contentEquals compares its characters rather than
            // its identity.
            if (key.label != null && label.contentEquals(key.label)) {
                return key;
            }
        }
        return null;
    }

    /** Sets the picker's year, month and day wheels as a user turns them, then confirms. */
    private static void pickDate(Dialog picker, int year, int month, int day) {
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth-first in view order, and the first three are taken as year,
        // month and day in that order.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so the listener is called by
            // hand with the old and new values, as when a user turns the wheel.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        List<View> confirm = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), android.widget.TextView.class, confirm);
        for (View view : confirm) {
            // Every TextView reading 确定 is clicked, not just the first one found.
            if ("确定".equals(((android.widget.TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        AppHost.idle();
    }

    private static <T> void collect(View view, Class<T> type, List<? super T> out) {
        // A pre-order walk: the view itself is tested before its children, and subclasses of the
        // type match too.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Taps the avatar, picks the picture in the album and hands it back cropped; the URL it is then kept at. */
    private static String pickAndCropHead(MySelfActivity myself, byte[] picture) throws Exception {
        AppHost.click(myself, R.id.myself_header);
        String path = pickPicture(picture);
        // Once the album hands back the picture, the activity asks for a crop for a result; that
        // request is answered with a result listing the same path, so the cropped image is the
        // picked one.
        Intent crop = shadowOf(myself).getNextStartedActivityForResult().intent;
        Intent cropped = new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST",
                new ArrayList<>(List.of(path)));
        shadowOf(myself).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The wait ends only when the saved head URL points at an uploaded file, not merely when
        // it is non-null.
        assertTrue(AppHost.idleUntil(() -> {
            String url = LoginPrefs.getInstance(AppHost.app()).getLoginInfo().getHeadPicUrl();
            return url != null && url.contains("/files/upload/");
        }));
        return LoginPrefs.getInstance(AppHost.app()).getLoginInfo().getHeadPicUrl();
    }

    /** The album the app opened hands back one picture, as a user picking it. */
    private static String pickPicture(byte[] picture) throws Exception {
        Intent album = shadowOf(AppHost.app()).getNextStartedActivity();
        // The app must have just started the album; any other next activity fails here.
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), picture);
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getAbsolutePath());
        // The album's result callback is called directly with one AlbumFile, as the album does
        // when a user picks a picture.
        AlbumActivity.sResult.onAction(new ArrayList<>(List.of(picked)));
        AppHost.idle();
        return file.getAbsolutePath();
    }

    private static byte[] pictureBytes() throws Exception {
        // A 4×4 single-colour bitmap is compressed to PNG, and the bytes are read back from the
        // written file, so every comparison is against exactly what is on disk.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String birthday(BackendState.User user) {
        // The formatter uses the default time zone to turn the server's milliseconds into a
        // yyyy-MM-dd string.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(user.birthDate));
    }

    private JSONObject car(String plate) {
        // Returns the first car whose carNumber matches, or null when the server holds none.
        for (JSONObject car : backend.state().cars) {
            if (plate.equals(car.getString("carNumber"))) {
                return car;
            }
        }
        return null;
    }

    private static View rowWith(ListView list, String text) {
        // Rows exist as children only after population, and a plate missing from every row ends
        // the test with an AssertionError.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<android.widget.TextView> texts = new ArrayList<>();
            collect(list.getChildAt(i), android.widget.TextView.class, texts);
            for (android.widget.TextView view : texts) {
                if (text.equals(view.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }
}
