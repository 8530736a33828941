/*
 * Edits the logged-in user's display name and photo. ready wires the photo and save buttons, shows
 * the current image of the login user, and load fetches the stored name with getPersonDet. Saving
 * sends the name through saveUser, updates the in-memory login user and broadcasts
 * MAIN_BASE_ACTION with "updateUser" before closing. Tapping the photo opens a gallery pick with
 * crop extras under request code 1000. onActivityResult turns the result into a bitmap, then
 * uploadPhoto writes it as a PNG to a tmp folder on external storage, uploads it, and on success
 * shows it, stores the returned URL and broadcasts "updateLogo".
 */
package com.zenvovex.call.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.base.DateTime;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.security.User;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人信息编辑
 */
public class PersonEditActivity extends BaseActivity<UIConfig> {

    @ViewInject(R.id.personImageView) private ImageView personImageView;
    @ViewInject(R.id.nameInput) private EditText nameInput;
    @ViewInject(R.id.saveBtn) private Button saveBtn;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_person_edit);
        config.setHeaderText("编辑用户信息");
    }

    @Override
    public void ready(UIConfig config) {
        //图片的点击事件
        personImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the save button, photo taps are not passed through isNormalClick.
                selectPhoto();
            }
        });
        //保存按钮的点击事件
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNormalClick()) {
                    final String name = nameInput.getText().toString();
                    // Only an empty name is rejected; the text is not trimmed, so a name of spaces
                    // passes.
                    if(name.length() == 0) {
                        toast("您的称呼不能为空");
                    }else
                    {
                        ActionInvoker ai = createActionInvoker("callPersonAction");
                        // The name goes as a form field, and saveUser is then invoked with no
                        // arguments.
                        ai.addField("name", name);// 提交信息
                        showLoading("正在保存");
                        ai.setOnResultListener(new ActionInvoker.OnResultListener(){

                            @Override
                            public void onResult(ActionResult result) {
                                if(result.isSuccess()){
                                    toast(result.getMessage());
                                    // The in-memory login user is changed only after the server
                                    // accepts the name, so the two stay in step.
                                    UIApplication.getInstance().getLoginUser().setName(name);
                                    //发出广播
                                    Intent intent = new Intent();
                                    intent.setAction("MAIN_BASE_ACTION");
                                    intent.putExtra("action", "updateUser");
                                    sendBroadcast(intent); // 发出广播
                                    destroy();
                                }else{
                                    toast(result.getMessage());
                                }
                            }
                        });
                        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }
                        });

                        ai.invoke("saveUser");
                    }
                }
            }
        });
        //设置图片
        User user = getUIApplication().getLoginUser();
        // With no logged-in user the image load is skipped and the view keeps its layout image.
        if (user != null) {
            ImageUtils.asyncLoadImage(this, personImageView, user.getImageUrl(), R.mipmap.ic_default_person);
        }
        load();
    }

    //选择照片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // 1000 is the request code used by selectPhoto.
            switch (requestCode) {
                case 1000:
                    if (resultCode == Activity.RESULT_OK) {
                        // The picture comes inline under "data" because selectPhoto asks for
                        // return-data; a gallery that ignores it returns only the image's Uri.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        try {
                            if (bitmap == null) {
                                // The fallback decodes the full image from its Uri and scales it
                                // to 120 by 120, the same size the crop extras ask for.
                                bitmap = ThumbnailUtils.extractThumbnail(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 120, 120);
                            }
                            //提交图片
                            uploadPhoto(bitmap);
                        } catch (IOException e) {
                            // A read failure is logged and reported, and no upload is attempted.
                            Logger.error(e);
                            toast("生成图片失败");
                        }
                    }
                    break;
            }
        }
    }
    //选择照片的实现
    private void selectPhoto() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );

        // These extras ask a crop-capable picker for a square 120 by 120 PNG without face
        // detection.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 1000);
    }
    //上传图片
    private void uploadPhoto(final Bitmap bitmap) {
        //保存照片
        File tmpdir = new File(Environment.getExternalStorageDirectory().getPath() + "/" +
                context.getPackageName() + "/tmp");
        if (!tmpdir.exists()) tmpdir.mkdirs();
        // The file name comes from the current date-time string, so each upload writes a new file
        // in the tmp folder.
        File file = new File(tmpdir, new DateTime().getDatetimeString() + ".png");
        if (!file.exists()) {
            try {
                // A failure here is only logged; opening the stream below raises its own
                // IOException if the file really can't be written.
                file.createNewFile();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value 90 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }
            //发送照片到服务器
            ActionInvoker ai = createActionInvoker("callPersonAction");
            // The written file is sent as an attachment of uploadPhoto, and this upload shows no
            // loading indicator.
            ai.addFile(file);
            ai.setOnResultListener(new ActionInvoker.OnResultListener() {
                @Override
                public void onResult(ActionResult result) {
                    if (result.isSuccess()) {
                        // On success the view shows the local bitmap, and the URL the server
                        // returns is stored on the login user.
                        personImageView.setImageBitmap(bitmap);
                        // The server must return the image URL as a String, because the data is
                        // cast directly.
                        String imageUrl = (String) result.getData();
                        UIApplication.getInstance().getLoginUser().setImageUrl(imageUrl);

                        //通知父Activity更新logo
                        Intent intent = new Intent();
                        intent.setAction("MAIN_BASE_ACTION");
                        intent.putExtra("action", "updateLogo");
                        sendBroadcast(intent); // 发出广播

                        toast(result.getMessage());
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
            ai.invoke("uploadPhoto");
        } catch (IOException e) {
            e.printStackTrace();
            toast("生成图片失败");
        }
    }
    //加载用户信息
    private void load(){
        ActionInvoker ai = createActionInvoker("callPersonAction");
        ai.setOnResultListener(new ActionInvoker.OnResultListener(){
            @Override
            public void onResult(ActionResult result){
                if(result.isSuccess()){
                    final RowObject row =new RowObject(result.getData());
                    nameInput.setText(row.getString("name"));//设置用户名
                }else{
                    // On failure a tips dialog shows the server message and the name field keeps
                    // its current text.
                    new TipsDialog(context, "系统提示", result.getMessage()).show();
                }
            }
        });
        // Details are requested for the id of the logged-in user.
        ai.invoke("getPersonDet",getUIApplication().getLoginUserId());
    }


}
