/*
 * Lets the user attach a photo to an existing car, passed as the "carBean" extra, for
 * verification. Picking an image needs storage and camera permissions. If they are missing, a
 * reminder dialog comes first, and its next button requests them. Submitting reads the picked file
 * as Base64 on an io thread and uploads it with a 60-second timeout. It then sends the returned
 * picture value with the car's id; success posts "addCarSuccess" and closes the screen. imagePath
 * is the state shared between the picker result and the submit button.
 */
package com.oblelin.parking.ui.car;

import org.simple.eventbus.EventBus;
import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.CarBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.callback.ImageCallback;
import com.oblelin.parking.util.FileUtils;
import com.oblelin.parking.util.ImageUtils;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.UpdateCarPicRequest;
import com.oblelin.parking.request.UploadBase64PicRequest;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.uitools.PermissionReminderDialog;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class BindCarActivity extends BaseActivity implements View.OnClickListener, ImageCallback,
        PermissionReminderDialog.OnNextListener {

    private TextView carNumberText;
    private ImageView carImageView;
    private String imagePath;
    /**
     * Read from the intent in onCreate and dereferenced there and in uploadCar, so the extra must
     * be present.
     */
    private CarBean car;
    /**
     * The same array is used both for the permission check and for the request.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * 上传车辆信息
     */
    private void uploadCar(String uploadedPic){

        // Final step of the submit chain: it links the uploaded picture value to the car's id.
        UpdateCarPicRequest request = new UpdateCarPicRequest(this);
        request.request(this, car.getCustCarId(), uploadedPic);
        request.executeDefault(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // The submitting dialog shown in onClick is dismissed as soon as this last request
                // starts.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                ToastUtils.show(BindCarActivity.this, "上传成功");
                // Posts the same tag that AddCarActivity posts, so the subscribed car lists
                // reload.
                EventBus.getDefault().post("", "addCarSuccess");
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                // On error the screen stays open with the chosen image, so the user can submit
                // again.
                super.onError(code, msg);
                ToastUtils.show(BindCarActivity.this, msg);
            }
        });
    }


    /**
     * 在后台线程处理图片后上传
     * @param imagePath 图片路径
     */
    private void compressAndUpload(final String imagePath){

        // Order of steps: read the file as Base64, upload it, then submit the returned picture
        // reference in uploadCar. A picture that cannot be read, or a failed upload, stops the
        // chain and hides the submitting dialog shown in onClick.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                // Emits the path once. The map below reads the captured parameter, which holds the
                // same value.
                e.onNext(imagePath);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String s) throws Exception {

                        // subscribeOn applies to the whole chain, so the file is read on the io
                        // scheduler. A read exception goes to the error consumer.
                        return FileUtils.imageToBase64(imagePath);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        // The chain sets no observeOn, so the upload request starts from the io
                        // thread.
                        requestUploadToken(imagePath, s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        loadingDialog.dismiss();
                    }
                });
    }


    @Override
    public void onNextClick() {

        // Reached from the reminder dialog's next button. When both permissions are granted, it
        // opens the picker for one image under key 6666. When they are denied, it shows a dialog
        // that points the user to the system settings.
        com.yanzhenjie.permission.AndPermission.with(this).permission(permissions).callback(new PermissionListener() {
            @Override
            public void onSucceed(int i, @androidx.annotation.NonNull List<String> list) {

                ImageUtils.pickImages(BindCarActivity.this, 6666, true, 1, BindCarActivity.this);
            }

            @Override
            public void onFailed(int i, @androidx.annotation.NonNull List<String> list) {

                BindCarActivity.this.showPermissionDialog("在设置-应用-易泊车-权限中开启权限，以正常使用易泊车各项功能", false);
            }
        }).start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.title_back:
                finish();
                break;
            case R.id.activity_car_bind_button:

                // Submitting requires an image chosen earlier through onResult. The dialog shown
                // here is dismissed by whichever step ends the chain.
                if(TextUtils.isEmpty(imagePath)){

                    ToastUtils.show(BindCarActivity.this, "请选择要上传的图片");
                }else{

                    loadingDialog.showWithText("提交中...");
                    compressAndUpload(imagePath);
                }
                break;
            case R.id.acticity_car_bind_add:

                // With both permissions already granted, the picker opens directly. Otherwise the
                // explanation dialog appears, and its next button leads to onNextClick.
                if (PermissionUtils.hasPermissions(permissions)) {

                    ImageUtils.pickImages(this, 6666, true, 1, this);
                } else {

                    new PermissionReminderDialog(this, "· 易泊车需要获取您的SD卡读写权限，以便存储图片、定位信息，请在之后的权限申请弹窗选择“允许”。\n\n" +
                            "·  易泊车需要使用相机拍照，请在之后的权限申请弹窗选择“允许”",this).showDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_bind);

        car = (CarBean) getIntent().getSerializableExtra("carBean");

        carNumberText = findViewById(R.id.activity_car_bind_num);
        carImageView = findViewById(R.id.acticity_car_bind_Iv);

        // Renders the plate in a blue font after its label, using HTML.
        carNumberText.setText(android.text.Html.fromHtml("车牌号："+"<font color=#51a6ff>" +car.getCarNumber()+"</font>"));

        ((TextView)findViewById(R.id.title_text)).setText("车辆认证");
        findViewById(R.id.activity_car_bind_button).setOnClickListener(this);
        findViewById(R.id.acticity_car_bind_add).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }


    /**
     * 上传图片，成功后提交车辆认证
     */
    private void requestUploadToken(String filePath, String base64Data) {

        // Uploads the Base64 data together with the file path, allowing up to 60000 ms. On success
        // the returned data is passed to uploadCar. On error the dialog is dismissed and the
        // server message is shown.
        UploadBase64PicRequest request = new UploadBase64PicRequest(this);
        request.request(this, base64Data, filePath);
        request.executeWithTimeout(60000L, new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                uploadCar(response.getData());
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);

                loadingDialog.dismiss();
                ToastUtils.show(BindCarActivity.this, msg);
            }
        });
    }

    @Override
    public void onResult(int key, String msg) {

    }

    @Override
    public void onResult(int key, ArrayList<AlbumFile> albumFiles) {

        // 6666 must match the key passed to pickImages. Results under any other key are ignored.
        if(key == 6666){

            if(albumFiles.size() > 0){

                // Only the first picked file is used. The path is stored even if it is empty, and
                // the submit check in onClick then rejects it.
                imagePath = albumFiles.get(0).getPath();
                if(!TextUtils.isEmpty(imagePath)){

                    // Shows the picked image as a preview, with the car image as the placeholder.
                    ImageLoader.getInstance().load(this, imagePath, carImageView, R.mipmap.car, null);
                }
            }
        }
    }
}
