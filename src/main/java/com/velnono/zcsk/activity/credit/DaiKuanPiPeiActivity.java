/*
 * Collects a loan-matching request: reason, amount, term, name, phone and employer, plus photos of
 * an ID card and a property certificate. The term comes from a one-column picker filled in
 * onCreate. Each photo tap records which ImageView is the target and opens the inherited picture
 * picker; onActivityResult then resolves the picked path, shows a preview and compresses the file
 * with Luban, setting carIndex or fangIndex when compression succeeds. Submit checks the fields in
 * order and starts SubmitTask only once both compressed files are ready. The task uploads both
 * images, posts the form with the values returned by the uploads, and a success dialog then either
 * clears the form or closes the screen.
 */
package com.velnono.zcsk.activity.credit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.picker.OptionsPickerViewHouse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 说明： 贷款匹配
 */

public class DaiKuanPiPeiActivity extends BaseActivity {

    @BindView(R.id.cardImg)
    ImageView cardImg;
    @BindView(R.id.fangChanImg)
    ImageView fangChanImg;
    @BindView(R.id.txtNianXian)
    TextView txtNianXian;
    @BindView(R.id.money)
    EditText money;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.danwei)
    EditText danwei;
    @BindView(R.id.yuanyin)
    EditText yuanyin;
    /**
     * A new picker is built on every Select call.
     */
    private OptionsPickerViewHouse<String> mOpv;
    /**
     * Holds the dialog from showDialogTop so its button handlers can dismiss it.
     */
    Dialog dialog;
    /**
     * Holds the picked original file at first and is replaced by the compressed file on success;
     * null means no photo has been chosen yet.
     */
    private File fileCard = null;
    private File fileFang = null;

    /**
     * Target of the pending photo pick. onActivityResult compares it with cardImg and fangChanImg
     * to decide which file to fill.
     */
    private ImageView selectImage;
    private String selectPath = null;
    Uri selectedUri = null;
    /**
     * 0 until Luban reports success for that image, then 1. Submit is blocked while either flag is
     * 0.
     */
    private int carIndex = 0;
    private int fangIndex = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.daikuan_pipei;
    }

    /**
     * Term labels; the chosen label text is sent unchanged as Years.
     */
    private ArrayList<String> mListNianXian = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once per creation. Insertion order is the order shown in the picker.
        mListNianXian.add("1个月");
        mListNianXian.add("3个月");
        mListNianXian.add("6个月");
        mListNianXian.add("1年");
        mListNianXian.add("2年");
        mListNianXian.add("3年");
        mListNianXian.add("4年");
        mListNianXian.add("5年");
        mListNianXian.add("10年");
        mListNianXian.add("15年");
        mListNianXian.add("20年");
        mListNianXian.add("25年");
        mListNianXian.add("30年");

    }

    /**
     * 选择  id  用来  接收  点击的textView
     */
    private void Select(final int columnCount, final ArrayList<String> listOne, final ArrayList<String> listTwo, final ArrayList<String> listThree, final int id) {
        // columnCount sets how many columns are joined into the result. With 1, only listOne is read, so
        // listTwo and listThree may be null, as the term picker passes them. For example, picking
        // row 3 yields "1年".
        mOpv = new OptionsPickerViewHouse<>(DaiKuanPiPeiActivity.this, columnCount);
        mOpv.setTitle("选择贷款年限");
        mOpv.setPicker(listOne, listTwo, listThree, false);
        mOpv.setCyclic(false, false, false);
        //设置默认选中的三级项目
        mOpv.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                //返回的分别是三个级别的选中位置
                if (columnCount == 1) {
                    tx = listOne.get(options1);
                } else if (columnCount == 2) {
                    tx = listOne.get(options1) + listTwo.get(option2);
                } else {
                    tx = listOne.get(options1) + listTwo.get(option2) + listThree.get(options3);
                }

                // The joined text is written to the view given by id through the inherited
                // setTextView.
                setTextView(id, tx);
            }
        });
        hintKeyboard();
        mOpv.show();
    }

    @OnClick({R.id.dkNianXian, R.id.cardImg, R.id.fangChanImg, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dkNianXian:
                Select(1, mListNianXian, null, null, R.id.txtNianXian);
                break;
            case R.id.cardImg:
                // Clears the ready flag and any previous pick so that an old path or an earlier
                // compression result is not reused for the new photo.
                carIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = cardImg;
                // Results come back in onActivityResult with request code 0 for the camera or 1
                // for the gallery.
                showPicturePicker(this);
                break;
            case R.id.fangChanImg:
                fangIndex = 0;
                selectPath = null;
                selectedUri = null;
                selectImage = fangChanImg;
                showPicturePicker(this);
                break;
            case R.id.submit: // 提交
                // Checks run in this order, and only the first missing item is reported.
                if (!StringUtil.stringNotNull(yuanyin.getText().toString())) {
                    showTip("请填写贷款原因");
                } else if (!StringUtil.stringNotNull(money.getText().toString())) {
                    showTip("请填写贷款金额");
                } else if (!StringUtil.stringNotNull(txtNianXian.getText().toString())) {
                    showTip("请选择贷款年限");
                } else if (!StringUtil.stringNotNull(name.getText().toString())) {
                    showTip("请填写贷款人姓名");
                } else if (!StringUtil.stringNotNull(phone.getText().toString())) {
                    showTip("请填写贷款人电话");
                } else if (!StringUtil.stringNotNull(danwei.getText().toString())) {
                    showTip("请填写工作单位");
                } else if (fileCard == null ) {
                    showTip("请上传身份证图片");
                } else if ( fileFang == null) {
                    showTip("请上传房产证图片");
                } else if (carIndex == 0 ||  fangIndex == 0) {
                    showTip("图片压缩中...");
                } else {
                    SubmitTask submitTask = new SubmitTask();
                    // The wait overlay is shown before the task starts; onPostExecute hides it.
                    showWaitTranslate("提交匹配信息中...",submitTask);
                    submitTask.execute();
                }

                break;

        }
    }

    @Override
    public void showDialogTop(int layout, final onDialogClick click, final onDialogClick cancelClick) {
        // The inflated layout must contain views with the ids submit and cancle.
        View v = getLayoutInflater().inflate(layout, null);
        v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog before running their callback, and either
                // callback may be null.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (click != null) {
                    click.onClick();
                }
            }
        });
        v.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });


        AlertDialog.Builder builder;
        // Uses the Holo light theme on API 11 and above, and the default builder otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(v);
        dialog = builder.show();
        // Taps outside do not close the dialog, so only its two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        // Walks two levels up from contentDialog to make the frame background transparent. A
        // missing view or a failed cast is caught, and the default background then stays.
        try {
            View mView = dialog.getWindow().getDecorView().findViewById(R.id.contentDialog);
            View mParent = (View) mView.getParent();
            View mGrandParent = (View) mParent.getParent();
            mGrandParent.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, keeps the slot's file, and a
        // slot that already has a file is marked ready again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: // 拍照
                    // The camera result carries the file path directly in the image_path extra.
                    selectPath = data.getStringExtra("image_path");
                    break;
                case 1: // 相册
                    getContentResolver();
                    selectedUri = getPictureUri(data);

                    try {
                        // 得到图片的全路径
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // managedQuery ties the cursor to this activity's lifecycle. The DATA
                        // column gives the file path behind the gallery URI.
                        Cursor cursor = managedQuery(selectedUri, proj, null, null, null);
                        // 查询不到时直接使用 uri 的路径
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read.
                            cursor.moveToFirst();
                            selectPath = cursor.getString(column_index);
                        } else {
                            selectPath = selectedUri.getPath();
                        }
                    } catch (Exception e) {
                        showTip("选择照片失败");
                        return;
                    }
                    break;
            }
            // Which file is filled depends on the ImageView chosen by the last click.
            if (selectImage == null || selectPath == null) {
                showTip("选择照片失败");
            } else if (selectImage.equals(cardImg)) {
                // The raw file is set at once so that the null check on submit passes; onSuccess
                // later replaces it with the compressed file.
                fileCard = new File(selectPath);
                final File srcCard = fileCard;
                // Compression runs in the background and reports back through the listener.
                // ignoreBy(100) leaves images under 100 KB uncompressed.
                Luban.with(this)
                        .load(fileCard)                     //传人要压缩的图片
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // A callback for an earlier pick of this slot is ignored.
                                if (fileCard == srcCard) {
                                    fileCard = file;
                                    // Only onSuccess sets the flag. After onError the file is
                                    // dropped, so submit asks for the photo again.
                                    carIndex = 1;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (fileCard == srcCard) {
                                    fileCard = null;
                                    showTip("图片压缩失败，请重新选择身份证图片");
                                }
                            }
                        }).launch();    //启动压缩
                // The preview loads the original file straight away, without waiting for
                // compression.
                Glide.with(this).load(Uri.fromFile(fileCard)).into(selectImage);
            } else if (selectImage.equals(fangChanImg)) {
                // Follows the same steps as the ID card, for the property certificate.
                fileFang = new File(selectPath);
                final File srcFang = fileFang;
                Luban.with(this)
                        .load(fileFang)                     //传人要压缩的图片
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (fileFang == srcFang) {
                                    fileFang = file;
                                    fangIndex = 1;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (fileFang == srcFang) {
                                    fileFang = null;
                                    showTip("图片压缩失败，请重新选择房产证图片");
                                }
                            }
                        }).launch();    //启动压缩
                Glide.with(this).load(Uri.fromFile(fileFang)).into(selectImage);
            }
        } else if (selectImage != null) {
            if (selectImage.equals(cardImg) && fileCard != null) {
                carIndex = 1;
            } else if (selectImage.equals(fangChanImg) && fileFang != null) {
                fangIndex = 1;
            }
        }
    }

    /**
     * Sends three requests in sequence, and each must succeed before the next one runs. The
     * messages returned by the two uploads become the IDCard and Permit values in the final form
     * post.
     */
    class SubmitTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // Returned unchanged if an exception is thrown before any server message is read.
            String res = "提交匹配信息失败";
            try {
                Map<String, String> map = new HashMap<>();
                Map<String, Object> upMap = new HashMap<>();
                upMap.put("file", fileCard);
                // The stored sessionId goes with each upload as DiySessionId.
                upMap.put("DiySessionId", DataUtil.getString(DaiKuanPiPeiActivity.this, "sessionId"));
                String json = HttpUtil.doPostFile("File/CreditImg", upMap);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    map.put("IDCard", result.getMessage());
                    // The same map is cleared and reused for the second upload.
                    upMap.clear();
                    upMap.put("file", fileFang);
                    upMap.put("DiySessionId", DataUtil.getString(DaiKuanPiPeiActivity.this, "sessionId"));
                    result = ToolUtil.parseResult(HttpUtil.doPostFile("File/CreditImg", upMap));
                    if (result.isSuccess()) {
                        map.put("Permit", result.getMessage());
                        // Field text is read from the views when the request is built.
                        map.put("Reason", yuanyin.getText().toString());
                        map.put("Amount", money.getText().toString());
                        map.put("Years", txtNianXian.getText().toString());
                        map.put("Name", name.getText().toString());
                        map.put("Phone", phone.getText().toString());
                        map.put("WorkUnit", danwei.getText().toString());
                        result = ToolUtil.parseResult(HttpUtil.doPost(DaiKuanPiPeiActivity.this, "CreditOperations/LoanMatching", map));
                        if (result.isSuccess()) {
                            // "success" is the marker that onPostExecute checks for; any other
                            // string is shown to the user as a tip.
                            res = "success";
                        } else {
                            res = result.getMessage();
                        }
                    } else {
                        res = result.getMessage();
                    }
                } else {
                    res = result.getMessage();
                }

            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            hideWait();
            // Compared exactly, so any server message other than "success" goes to showTip.
            if (result.equals("success")) {
                // Confirm resets every field, both previews and all pick state so that a new
                // request starts empty; cancel closes the activity.
                showDialogTop(R.layout.dialog_daikuan_pipei, new onDialogClick() {
                    @Override
                    public void onClick() {
                        yuanyin.setText("");
                        money.setText("");
                        txtNianXian.setText("");
                        name.setText("");
                        phone.setText("");
                        danwei.setText("");
                        // Restores the sm09 placeholder on both image slots.
                        cardImg.setImageResource(R.drawable.sm09);
                        fangChanImg.setImageResource(R.drawable.sm09);

                        carIndex = 0;
                        selectPath = null;
                        selectedUri = null;
                        fangIndex = 0;
                        fileCard = null;
                        fileFang = null;
                    }
                }, new onDialogClick() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            } else {
                showTip(result);
            }
        }
    }

}
