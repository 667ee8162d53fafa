/*
 * Collects five document photos, compresses each one, uploads them one by one and then posts the
 * returned references together with a user id. Tapping one of the five images remembers it in
 * selectImage, resets that slot's ready flag and opens a picture picker. onActivityResult turns
 * the result into a file path, stores it in the slot's File field, previews it with Glide and
 * starts Luban compression. The compression callback for the slot's latest file swaps in the
 * compressed file on success (a failure keeps the original) and sets the flag to 1. The submit
 * button needs all five files and all five flags before it runs SubmitTask, whose outcome is shown
 * in onPostExecute.
 */
package com.velnono.zcsk.activity.credit;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpDianZiInfoActivity extends BaseActivity {
    @BindView(R.id.cardImg)
    ImageView cardImg;
    @BindView(R.id.fangChanImg)
    ImageView fangChanImg;
    @BindView(R.id.zhengxinImg)
    ImageView zhengxinImg;
    @BindView(R.id.liushuiImg)
    ImageView liushuiImg;
    @BindView(R.id.hukouImg)
    ImageView hukouImg;

    /**
     * One file per image slot; it holds the picked original until Luban reports success and the
     * compressed file after that. Null means the slot was never picked, and that blocks
     * submission.
     */
    private File fileCard = null, fileFang = null, fileZheng = null, fileLiu = null, fileHu = null;
    /**
     * Path of the latest picked picture, filled in onActivityResult and cleared on each tap so an
     * earlier pick cannot leak into the next slot.
     */
    private String selectPath = null;
    /**
     * Remembers which slot was tapped so onActivityResult knows which file field and flag to
     * update.
     */
    private ImageView selectImage;
    Uri selectedUri = null;
    /**
     * Ready flags per slot: 0 until Luban has finished with the slot's latest file, then 1.
     * Every tap on a slot resets its flag, so a replacement picture must finish compressing before
     * upload.
     */
    private int carIndex = 0, fangIndex = 0, zhengIndex = 0, liuIndex = 0, huIndex = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.up_dianzi_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.cardImg, R.id.fangChanImg, R.id.zhengxinImg, R.id.liushuiImg, R.id.hukouImg, R.id.upData})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cardImg:
                // Resets the card slot's flag and the shared pick state before opening the picker;
                // the other four cases follow the same pattern for their own slot.
                carIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = cardImg;
                showPicturePicker(this);
                break;
            case R.id.fangChanImg:
                fangIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = fangChanImg;
                showPicturePicker(this);
                break;
            case R.id.zhengxinImg:
                zhengIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = zhengxinImg;
                showPicturePicker(this);
                break;
            case R.id.liushuiImg:
                liuIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = liushuiImg;
                showPicturePicker(this);
                break;
            case R.id.hukouImg:
                huIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = hukouImg;
                showPicturePicker(this);
                break;
            case R.id.upData:
                // Checks run in slot order, so only the first empty slot is reported even if
                // several are empty.
                if (fileCard == null) {
                    showTip("请上传身份证图片");
                    return;
                }
                if (fileFang == null) {
                    showTip("请上传房产证图片");
                    return;
                }
                if (fileZheng == null) {
                    showTip("请上传征信图片");
                    return;
                }
                if (fileLiu == null) {
                    showTip("请上传银行流水图片");
                    return;
                }
                if (fileHu == null) {
                    showTip("请上传户口本结婚证图片");
                    return;
                }
                // A file can be present while its compression is still running. For example,
                // fileCard is set but carIndex is still 0: the tip is shown and nothing is sent,
                // so the user has to tap submit again later.
                if (carIndex == 0 || fangIndex == 0 || zhengIndex == 0 || liuIndex == 0 || huIndex == 0) {
                    showTip("图片压缩中...");
                    return;
                }
                SubmitTask submitTask = new SubmitTask();
                showWaitTranslate("传递资料中...", submitTask);
                submitTask.execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK keeps whatever file the slot had, and a slot that
        // already has a file is marked ready again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 delivers the path directly in the "image_path" extra.
                case 0:
                    selectPath = data.getStringExtra("image_path");
                    break;
                case 1:// 从相册获取图片
                    ContentResolver resolver = getContentResolver();
                    selectedUri = getPictureUri(data);
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Looks up the file path in the DATA column for the returned URI. With no
                        // cursor it falls back to the URI's own path, and any exception leaves
                        // selectPath null from the earlier tap.
                        Cursor cursor = managedQuery(selectedUri, proj, null,
                                null, null);
                        if (cursor == null) {
                            selectPath = selectedUri.getPath();
                        } else {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Reads the path from the first row only.
                            cursor.moveToFirst();
                            selectPath = cursor.getString(column_index);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
            // selectImage stays null until some slot has been tapped in this activity instance.
            if (selectImage == null || selectPath == null) {
                showTip("选择照片失败");
            } else {
                // Finds the slot by comparing against the remembered view.
                if (selectImage.equals(cardImg)) {
                    // The original file is stored first so the null check on submit passes.
                    // Luban's launch() returns before compression ends, which is why only the
                    // listener sets the flag. ignoreBy(100) tells Luban to leave images under 100
                    // KB uncompressed.
                    fileCard=new File(selectPath);
                    final File srcCard = fileCard;
                    Luban.with(this).load(fileCard).ignoreBy(100)/*设置忽略图片大小*/.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            if (fileCard == srcCard) {
                                fileCard=file;
                                carIndex=1;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (fileCard == srcCard) {
                                carIndex=1;
                            }
                        }
                    }).launch();
                    // The preview shows the original picked file; at this point the compressed
                    // file has usually not replaced fileCard yet.
                    Glide.with(this).load(Uri.fromFile(fileCard)).into(selectImage);
                } else if (selectImage.equals(fangChanImg)) {
                    // Same flow as the card slot, using fileFang and fangIndex.
                    fileFang=new File(selectPath);
                    final File srcFang = fileFang;
                    Luban.with(this).load(fileFang).ignoreBy(100)/*设置忽略图片大小*/.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            if (fileFang == srcFang) {
                                fileFang=file;
                                fangIndex=1;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (fileFang == srcFang) {
                                fangIndex=1;
                            }
                        }
                    }).launch();
                    Glide.with(this).load(Uri.fromFile(fileFang)).into(selectImage);
                } else if (selectImage.equals(zhengxinImg)) {
                    // Same flow using fileZheng and zhengIndex.
                    fileZheng=new File(selectPath);
                    final File srcZheng = fileZheng;
                    Luban.with(this).load(fileZheng).ignoreBy(100)/*设置忽略图片大小*/.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            if (fileZheng == srcZheng) {
                                fileZheng=file;
                                zhengIndex=1;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (fileZheng == srcZheng) {
                                zhengIndex=1;
                            }
                        }
                    }).launch();
                    Glide.with(this).load(Uri.fromFile(fileZheng)).into(selectImage);
                } else if (selectImage.equals(liushuiImg)) {
                    // Same flow using fileLiu and liuIndex.
                    fileLiu=new File(selectPath);
                    final File srcLiu = fileLiu;
                    Luban.with(this).load(fileLiu).ignoreBy(100)/*设置忽略图片大小*/.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            if (fileLiu == srcLiu) {
                                fileLiu=file;
                                liuIndex=1;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (fileLiu == srcLiu) {
                                liuIndex=1;
                            }
                        }
                    }).launch();
                    Glide.with(this).load(Uri.fromFile(fileLiu)).into(selectImage);
                } else if (selectImage.equals(hukouImg)) {
                    // Same flow using fileHu and huIndex.
                    fileHu=new File(selectPath);
                    final File srcHu = fileHu;
                    Luban.with(this).load(fileHu).ignoreBy(100)/*设置忽略图片大小*/.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            if (fileHu == srcHu) {
                                fileHu=file;
                                huIndex=1;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            if (fileHu == srcHu) {
                                huIndex=1;
                            }
                        }
                    }).launch();
                    Glide.with(this).load(Uri.fromFile(fileHu)).into(selectImage);

                }
            }
        } else if (selectImage != null) {
            if (selectImage.equals(cardImg) && fileCard != null) {
                carIndex = 1;
            } else if (selectImage.equals(fangChanImg) && fileFang != null) {
                fangIndex = 1;
            } else if (selectImage.equals(zhengxinImg) && fileZheng != null) {
                zhengIndex = 1;
            } else if (selectImage.equals(liushuiImg) && fileLiu != null) {
                liuIndex = 1;
            } else if (selectImage.equals(hukouImg) && fileHu != null) {
                huIndex = 1;
            }
        }
    }

    /**
     * Runs six requests strictly in sequence. Each upload starts only after the previous one
     * succeeded, and the final post needs all five references.
     */
    class SubmitTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Returned unchanged if any request throws, because the catch below does nothing else.
            String result = "传递资料失败";
            try {
                Map<String, String> map = new HashMap<>();
                // One parameter map is reused for every upload. It is cleared each time so that
                // only the current file and the session id are sent.
                Map<String, Object> upMap = new HashMap<>();
                upMap.put("file", fileCard);
                // The session id is read from DataUtil under "sessionId" and sent as DiySessionId
                // with every upload.
                upMap.put("DiySessionId", DataUtil.getString(UpDianZiInfoActivity.this, "sessionId"));
                String json = HttpUtil.doPostFile("File/CreditImg", upMap);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    // The message of a successful upload is kept as that image's reference. Keys
                    // follow slot order: card Img1, fang Img2, zheng Img3, liu Img4, hu Img5.
                    map.put("Img1", actionResult.getMessage());
                    upMap.clear();
                    upMap.put("file", fileFang);
                    upMap.put("DiySessionId", DataUtil.getString(UpDianZiInfoActivity.this, "sessionId"));
                    json = HttpUtil.doPostFile("File/CreditImg", upMap);
                    actionResult = ToolUtil.parseResult(json);
                    if (actionResult.isSuccess()) {
                        map.put("Img2", actionResult.getMessage());
                        upMap.clear();
                        upMap.put("file", fileZheng);
                        upMap.put("DiySessionId", DataUtil.getString(UpDianZiInfoActivity.this, "sessionId"));
                        json = HttpUtil.doPostFile("File/CreditImg", upMap);
                        actionResult = ToolUtil.parseResult(json);
                        if (actionResult.isSuccess()) {
                            map.put("Img3", actionResult.getMessage());
                            upMap.clear();
                            upMap.put("file", fileLiu);
                            upMap.put("DiySessionId", DataUtil.getString(UpDianZiInfoActivity.this, "sessionId"));
                            json = HttpUtil.doPostFile("File/CreditImg", upMap);
                            actionResult = ToolUtil.parseResult(json);
                            if (actionResult.isSuccess()) {
                                map.put("Img4", actionResult.getMessage());
                                upMap.clear();
                                upMap.put("file", fileHu);
                                upMap.put("DiySessionId", DataUtil.getString(UpDianZiInfoActivity.this, "sessionId"));
                                json = HttpUtil.doPostFile("File/CreditImg", upMap);
                                actionResult = ToolUtil.parseResult(json);
                                if (actionResult.isSuccess()) {
                                    map.put("Img5", actionResult.getMessage());
                                    // uid comes from the "id" extra of the intent that started
                                    // this activity; the final post sends only the Img1 to Img5
                                    // references and uid.
                                    map.put("uid", getIntent().getStringExtra("id"));
                                    json = HttpUtil.doPost(UpDianZiInfoActivity.this, "CreditOperations/CushionCapitalDatum", map);
                                    actionResult = ToolUtil.parseResult(json);
                                    if (actionResult.isSuccess()) {
                                        result = "success";
                                    } else {
                                        // At any failed step the server message becomes the result
                                        // and later steps are skipped. For example, if the third
                                        // upload fails, Img4, Img5 and the final post never run.
                                        result = actionResult.getMessage();
                                    }
                                } else {
                                    result = actionResult.getMessage();
                                }
                            } else {
                                result = actionResult.getMessage();
                            }
                        } else {
                            result = actionResult.getMessage();
                        }
                    } else {
                        result = actionResult.getMessage();
                    }
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWait();
            // "success" is the marker for the full chain; any other string is a message and is
            // shown as a tip while the screen stays open.
            if (s.equals("success")) {
                showTip("传递资料成功");
                finish();
            } else {
                showTip(s);
            }
        }
    }
}
