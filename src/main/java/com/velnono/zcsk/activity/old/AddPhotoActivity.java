/*
 * Lets the user pick images for a listing, compresses each pick in the background and uploads the
 * compressed files one per request. Picking runs through PictureSelector and returns in
 * onActivityResult, which refills pathListPic with the original paths, clears pathListPicNext and
 * starts Luban, whose callback appends each compressed file to pathListPicNext. The commit handler
 * starts FaBuTask only once both lists have equal size, and FaBuTask then reads pathListPicNext on
 * its worker. selectListPic is the list adapterPic shows, and it is handed back to the adapter
 * whenever the selection changes.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.video.FullyGridLayoutManager;
import com.velnono.zcsk.util.video.GridImageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 补充资料
 */
public class AddPhotoActivity extends BaseActivity {

    @BindView(R.id.recyclerViewPic)
    RecyclerView recyclerViewPic;

    /**
     * Both lists are static, so they belong to the class rather than to one screen and keep their
     * contents after it finishes. pathListPic holds picked paths and pathListPicNext holds
     * compressed files. Both are cleared together when the screen is created and when a new pick
     * result arrives.
     */
    public static List<String> pathListPic = new ArrayList<>();
    public static List<File> pathListPicNext = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.add_photo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pathListPic.clear();
        pathListPicNext.clear();
        // houseNo is only displayed; type and id are read later by FaBuTask for each upload
        // request.
        setTextView(R.id.bianHao, getIntent().getStringExtra("houseNo"));
        // Must be set before any picker call, since both picker branches pass themeId to theme().
        themeId = R.style.picture_white_style;

        FullyGridLayoutManager managerPic = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewPic.setLayoutManager(managerPic);

        adapterPic = new GridImageAdapter(this, onAddPicClickListenerPic, onAddPicClickListener1Pic);
        // These fields are declared below onCreate but are initialised at construction, so
        // selectListPic, maxSelectNumPic and both listeners already exist here.
        adapterPic.setList(selectListPic);
        adapterPic.setSelectMax(maxSelectNumPic);
        recyclerViewPic.setAdapter(adapterPic);
        adapterPic.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check skips empty lists. position comes from the adapter and indexes
                // selectListPic, so both must refer to the same list.
                if (selectListPic.size() > 0) {
                    LocalMedia media = selectListPic.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo maps the MIME string to a media-kind code, and the switch
                    // opens the matching preview. Any other code does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(AddPhotoActivity.this).externalPicturePreview(position, selectListPic);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(AddPhotoActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(AddPhotoActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private int themeId;
    private List<LocalMedia> selectListPic = new ArrayList<>();
    private int maxSelectNumPic = 200;
    private int chooseModePic = PictureMimeType.ofImage();
    private GridImageAdapter adapterPic;

    //图片列表变化后同步路径
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1Pic = new GridImageAdapter.onAddPicClickListener1() {
        @Override
        public void onAddPicClick1(List<LocalMedia> list, int position) {
            // Drops the removed item's compressed file, rebuilds pathListPic from the adapter's
            // updated list in order, then points the adapter back at that list and redraws.
            if (pathListPicNext.size() > position) {
                pathListPicNext.remove(position);
            }
            pathListPic.clear();
            selectListPic = list;
            for (LocalMedia localMedia : selectListPic) {
                pathListPic.add(localMedia.getPath());
            }
            adapterPic.setList(selectListPic);
            adapterPic.notifyDataSetChanged();
        }
    };

    //添加图片
    private GridImageAdapter.onAddPicClickListener onAddPicClickListenerPic = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            boolean mode = true;
            // selectionMedia passes the current selection, so the picker opens with those images
            // already ticked. The result returns to onActivityResult under CHOOSE_REQUEST.
            if (mode) {
                // 进入相册
                PictureSelector.create(AddPhotoActivity.this)
                        .openGallery(chooseModePic)
                        .theme(themeId)//主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNumPic)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
                        .previewVideo(true)// 是否可预览视频 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListPic)// 当前已选中的图片 List
                        .minimumCompressSize(100)// 小于 100kb 的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            } else {
                // 单独拍照
                PictureSelector.create(AddPhotoActivity.this)
                        .openCamera(chooseModePic)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                        .theme(themeId)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNumPic)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .glideOverride(160, 160)// glide 加载宽高
                        .selectionMedia(selectListPic)// 是否传入已选图片
                        .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }

    };

    @OnClick(R.id.toCommit)
    public void onViewClicked() {
        // There are three outcomes. No picks shows a tip. Fewer compressed files than paths, for
        // example 3 paths but 2 files, means compression is still running. Equal counts start the
        // upload behind a wait dialog tied to the task.
        if (pathListPic.size() == 0) {
            showTip("请添加图片");
        } else if (pathListPicNext.size() != pathListPic.size()) {
            showTip("图片压缩中，请耐心等待...");
        } else {
            FaBuTask faBuTask = new FaBuTask();
            showWaitTranslate("正在上传图片...", faBuTask);
            faBuTask.execute();
        }
    }

    /**
     * 上传补充图片
     */
    class FaBuTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, Object> upMap = new HashMap<>();
                // Each compressed file goes out in its own request. upMap is reused, so every pass
                // overwrites the same four keys, and the session id is re-read each time.
                for (int i = 0; i < pathListPicNext.size(); i++) {
                    //上传图片
                    upMap.put("file", pathListPicNext.get(i));
                    upMap.put("DiySessionId", DataUtil.getString(AddPhotoActivity.this, "sessionId"));
                    upMap.put("type", getIntent().getStringExtra("type"));
                    upMap.put("hsId", getIntent().getStringExtra("id"));
                    String json = HttpUtil.doPostFile("File/ReplenishImg", upMap);
                    ActionResult result = ToolUtil.parseResult(json);
                    // The first failed upload returns the server message and ends the loop. With 3
                    // files and a failure on the second, the third is never sent.
                    if (!result.isSuccess()) {
                        return result.getMessage();
                    }
                }
                return "success";
            } catch (Exception e) {
                // Any exception, such as a network or parse failure, falls through to the generic
                // failure text returned below.
                e.printStackTrace();
            }
            return "补充图片失败";
        }

        @Override
        protected void onPostExecute(String result) {
            hideWait();
            // "success" is the value doInBackground returns when every upload passes. Anything
            // else is a message to show, and the screen stays open.
            if (result.equals("success")) {
                showTip("补充图片成功");
                AddPhotoActivity.this.finish();
            } else {
                showTip(result);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    pathListPic.clear();
                    pathListPicNext.clear();
                    selectListPic = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : selectListPic) {
                        pathListPic.add(localMedia.getPath());
                    }
                    adapterPic.setList(selectListPic);
                    adapterPic.notifyDataSetChanged();

                    // ignoreBy(100) skips compressing images under 100 KB. launch() returns before
                    // compression ends, and each finished file is appended in onSuccess, while
                    // onError appends the original of the pick it failed on, so the counts meet.
                    Luban.with(AddPhotoActivity.this).load(pathListPic).ignoreBy(100).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            pathListPicNext.add(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (pathListPicNext.size() < pathListPic.size()) {
                                pathListPicNext.add(new File(pathListPic.get(pathListPicNext.size())));
                            }
                        }
                    }).launch();
                    break;
            }
        }
    }
}
