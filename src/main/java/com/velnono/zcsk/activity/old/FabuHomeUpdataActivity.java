/*
 * Final step of publishing a new second-hand house listing or editing an existing one: the user
 * picks one video, up to 18 photos and up to 18 floor-plan images, which are compressed in the
 * background, and then submits. Listing fields come from the intent extras; the "type" extra picks
 * the mode ("write" prefills server media for editing, "next" publishes). The field index routes
 * the shared picker result to the right grid. The flags isVideo, isPic and isPicHu block
 * submission while compression runs. FaBuTask posts the fields, gets the house ID, then uploads
 * the compressed files against it and picks the screen to show next.
 */
package com.velnono.zcsk.activity.old;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.activity.rent.bean.RentHouseBean;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.video.FullyGridLayoutManager;
import com.velnono.zcsk.util.video.GridImageAdapter;
import com.iceteck.silicompressorr.SiliCompressor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Holds three parallel sets of state, one per media grid (video, photos, floor plans): the
 * LocalMedia list shown, the path strings, the compressed output files and the server IDs of media
 * loaded for editing.
 */
public class FabuHomeUpdataActivity extends BaseActivity {


    /**
     * Bound views: one grid each for video, photos and floor plans, plus the commitment checkbox
     * that must be ticked before the submit button does anything.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewPic)
    RecyclerView recyclerViewPic;
    @BindView(R.id.recyclerViewHu)
    RecyclerView recyclerViewHu;
    @BindView(R.id.txtCb)
    CheckBox txtCb;

    private GridImageAdapter adapter;//视频的adapter
    private List<LocalMedia> selectList = new ArrayList<>();   //视频的list
    /**
     * Only pathList.get(0) is compressed and uploaded, so this cap of one is what keeps the
     * selection and the upload in step.
     */
    private int maxSelectNum = 1;  //最大选择视频个数

    private GridImageAdapter adapterPic;//图片的adapter
    private List<LocalMedia> selectListPic = new ArrayList<>(); //图片的list
    private int maxSelectNumPic = 18;   //最大选择图片个数

    private GridImageAdapter adapterHu;//户型图的adapter
    private List<LocalMedia> selectListHu = new ArrayList<>(); //户型图的list
    private int maxSelectNumHu = 18;   //最大选择户型图个数

    private int chooseMode = PictureMimeType.ofVideo();   //视频选择
    private int chooseModePic = PictureMimeType.ofImage();   //图片选择
    private int chooseModeHu = PictureMimeType.ofImage();   //户型图选择

    /**
     * Assigned in onCreate before any picker can open, and passed to every PictureSelector call.
     */
    private int themeId;
    /**
     * All three pickers return with the same request code PictureConfig.CHOOSE_REQUEST, so
     * onActivityResult can't tell them apart by code; each add listener stores 0, 1 or 2 here just
     * before opening its picker.
     */
    private int index = 0;  //判断操作的是视频 图片 户型图

    /**
     * Written by the background compression thread and read by FaBuTask when the video is
     * uploaded; while empty, no compressed video exists yet.
     */
    private String fileVideo = ""; //压缩后的视频

    /**
     * Opens the gallery for the video grid, passing the current selectList so items already picked
     * stay selected; the result comes back through onActivityResult with index 0.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            index = 0;
            boolean mode = true;
            if (mode) {
                // 进入相册
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNum)// 最大选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectList)// 是否传入已选图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openCamera(chooseMode)
                        .theme(themeId)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewVideo(true)
                        .isCamera(true)
                        .glideOverride(160, 160)
                        .selectionMedia(selectList)
                        .previewEggs(false)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Called by the video grid when an item is removed, with the adapter's updated list and the
     * removed position. If that position has a server ID, the item is deleted on the server and
     * its ID is dropped, so the remaining IDs move down to match the shifted positions. Example:
     * listVideoId is ["x"]; removing position 0 deletes "x" and empties the list, while removing
     * position 1 sends nothing. pathList is then rebuilt from the remaining media so the upload
     * step sees only what is left.
     */
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1 = new GridImageAdapter.onAddPicClickListener1() {
        @Override
        public void onAddPicClick1(List<LocalMedia> list, int position) {
            if (listVideoId.size() > position) {
                new DeleteTask().execute(listVideoId.get(position));
                listVideoId.remove(position);
            }
            pathList.clear();
            selectList = list;
            for (LocalMedia media : selectList
                    ) {
                pathList.add(media.getPath());
            }
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Same as the video picker but for photos, with index 1, an image-only mode and a cap of
     * maxSelectNumPic.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListenerPic = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            index = 1;
            boolean mode = true;
            if (mode) {
                // 进入相册
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openGallery(chooseModePic)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumPic)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListPic)// 是否传入已选图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openCamera(chooseModePic)
                        .theme(themeId)
                        .maxSelectNum(maxSelectNumPic)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewVideo(true)
                        .isCamera(true)
                        .glideOverride(160, 160)
                        .selectionMedia(selectListPic)
                        .previewEggs(false)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Photo-grid removal: same bookkeeping as the video version, keeping listPicId and the
     * compressed files aligned by position and rebuilding pathListPic.
     */
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1Pic = new GridImageAdapter.onAddPicClickListener1() {
        @Override
        public void onAddPicClick1(List<LocalMedia> list, int position) {
            if (listPicId.size() > position) {
                new DeleteTask().execute(listPicId.get(position));
                listPicId.remove(position);
            }
            if (pathListPicNext.size() > position) {
                pathListPicNext.remove(position);
            }
            pathListPic.clear();
            selectListPic = list;
            for (LocalMedia media : selectListPic
                    ) {
                pathListPic.add(media.getPath());
            }
            adapterPic.setList(selectListPic);
            adapterPic.notifyDataSetChanged();
        }
    };

    /**
     * Paths split from comma-separated extras in onCreate.
     */
    private List<String> listVideo = new ArrayList<>();
    private List<String> listPic = new ArrayList<>();
    private List<String> listHx = new ArrayList<>();
    /**
     * Server IDs of prefilled media, in the same order as the prefilled entries at the front of
     * each grid; the removal listeners index into them by grid position.
     */
    private List<String> listVideoId = new ArrayList<>();
    private List<String> listPicId = new ArrayList<>();
    private List<String> listHxId = new ArrayList<>();

    /**
     * Floor-plan picker, index 2, image-only, capped at maxSelectNumHu.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListenerHu = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            index = 2;
            boolean mode = true;
            if (mode) {
                // 进入相册
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openGallery(chooseModeHu)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumHu)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListHu)// 是否传入已选图片

                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataActivity.this)
                        .openCamera(chooseModeHu)
                        .theme(themeId)
                        .maxSelectNum(maxSelectNumHu)
                        .minSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewVideo(true)
                        .isCamera(true)
                        .glideOverride(160, 160)
                        .selectionMedia(selectListHu)
                        .previewEggs(false)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Floor-plan removal differs from the other two: the server delete runs only in "write" mode.
     * In publish mode the IDs come from the "ImgId" extra and are just dropped locally. The
     * compressed files stay aligned by position.
     */
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1Hu = new GridImageAdapter.onAddPicClickListener1() {
        @Override
        public void onAddPicClick1(List<LocalMedia> list, int position) {
            if (listHxId.size() > position) {
                if (bundle.getString("type").equals("write")) {
                    new DeleteTask().execute(listHxId.get(position));
                }
                listHxId.remove(position);
            }
            if (pathListHuNext.size() > position) {
                pathListHuNext.remove(position);
            }
            pathListHu.clear();
            selectListHu = list;
            for (LocalMedia media : selectListHu
                    ) {
                pathListHu.add(media.getPath());
            }
            adapterHu.setList(selectListHu);
            adapterHu.notifyDataSetChanged();
        }
    };

    /**
     * Sends the given ID to the delete endpoint and does nothing with the response; any exception
     * is swallowed and an empty string returned, so a failed delete stays silent.
     */
    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String... strings) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("Id", strings[0]);
                HttpUtil.doPost(FabuHomeUpdataActivity.this, "SecondHandHouse/DeleteImg", map);
            } catch (Exception e) {
            }
            return "";
        }
    }

    /**
     * pathList, pathListPic and pathListHu hold the source path of every item currently in each
     * grid, which can be a local file or a remote URL. The two Next lists hold the Files Luban
     * produced, and FaBuTask uploads photos and floor plans from those.
     */
    private List<String> pathList = new ArrayList<>();
    private List<String> pathListPic = new ArrayList<>();
    private List<String> pathListHu = new ArrayList<>();
    private List<File> pathListPicNext = new ArrayList<>();
    private List<File> pathListHuNext = new ArrayList<>();

    /**
     * The intent extras, read in onCreate, in the click handler and from FaBuTask's background
     * thread; every mode check calls getString("type") on it.
     */
    private Bundle bundle;
    /**
     * Scratch holder, replaced for each prefilled entry before being added to a grid list.
     */
    LocalMedia localMedia;

    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home_updata;
    }

    /**
     * True means no compression is pending for that grid. They start true so a form with no new
     * media, or with only prefilled media, can be submitted at once.
     */
    private boolean isPic = true;
    private boolean isPicHu = true;
    private boolean isVideo = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        bundle = getIntent().getExtras();
        // Edit mode: "video", "pic" and "hxPic" each hold comma-separated paths, and the matching
        // "videoId", "picId" and "hxPicId" hold the server IDs in the same order. Example: "x,y"
        // becomes two LocalMedia entries with paths "x" and "y". The ID lists are filled only when
        // the path extra is non-empty.
        if (bundle.getString("type").equals("write")) {
            setTextView(R.id.title, "编辑房源");
            setTextView(R.id.btnText, "保存");
            if (StringUtil.stringNotNull(bundle.getString("video"))) {
                // Arrays.asList gives a fixed-size view over the split array, so listVideo must
                // not be added to or removed from later.
                listVideo = Arrays.asList(bundle.getString("video").split(","));
                for (int i = 0; i < listVideo.size(); i++) {
                    localMedia = new LocalMedia();
                    localMedia.setPath(listVideo.get(i));
                    selectList.add(localMedia);
                }
                if (StringUtil.stringNotNull(bundle.getString("videoId"))) {
                    String[] arr = bundle.getString("videoId").split(",");
                    for (int i = 0; i < arr.length; i++) {
                        listVideoId.add(arr[i]);
                    }
                }
            }
            if (StringUtil.stringNotNull(bundle.getString("pic"))) {
                listPic = Arrays.asList(bundle.getString("pic").split(","));
                for (int i = 0; i < listPic.size(); i++) {
                    localMedia = new LocalMedia();
                    localMedia.setPath(listPic.get(i));
                    selectListPic.add(localMedia);
                }
                if (StringUtil.stringNotNull(bundle.getString("picId"))) {
                    String[] arr = bundle.getString("picId").split(",");
                    for (int i = 0; i < arr.length; i++) {
                        listPicId.add(arr[i]);
                    }
                }
            }
            if (StringUtil.stringNotNull(bundle.getString("hxPic"))) {
                listHx = Arrays.asList(bundle.getString("hxPic").split(","));
                for (int i = 0; i < listHx.size(); i++) {
                    localMedia = new LocalMedia();
                    localMedia.setPath(listHx.get(i));
                    selectListHu.add(localMedia);
                }
                if (StringUtil.stringNotNull(bundle.getString("hxPicId"))) {
                    String[] arr = bundle.getString("hxPicId").split(",");
                    for (int i = 0; i < arr.length; i++) {
                        listHxId.add(arr[i]);
                    }
                }
            }
        } else {
            // Publish mode: only floor plans can be prefilled, from "huXingImg" and "ImgId"; video
            // and photos start empty.
            setTextView(R.id.title, "发布房源");
            if (StringUtil.stringNotNull(bundle.getString("huXingImg"))) {
                listHx = Arrays.asList(bundle.getString("huXingImg").split(","));
                for (int i = 0; i < listHx.size(); i++) {
                    localMedia = new LocalMedia();
                    localMedia.setPath(listHx.get(i));
                    selectListHu.add(localMedia);
                    pathListHuNext.add(new File(listHx.get(i)));
                }
                if (StringUtil.stringNotNull(bundle.getString("ImgId"))) {
                    String[] arr = bundle.getString("ImgId").split(",");
                    for (int i = 0; i < arr.length; i++) {
                        listHxId.add(arr[i]);
                    }
                }
            }
        }

        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewPic.setNestedScrollingEnabled(false);
        recyclerViewHu.setNestedScrollingEnabled(false);

        index = 0;
        themeId = R.style.picture_white_style;

        // Each grid gets its own three-column layout manager, because a RecyclerView layout
        // manager can be attached to only one RecyclerView.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter takes the add listener (the "add" cell) and the removal listener;
        // setSelectMax caps how many items the grid shows before the add cell disappears.
        adapter = new GridImageAdapter(this, onAddPicClickListener, onAddPicClickListener1);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // Tapping an item previews it according to the media type from pictureToVideo: 1 opens the
        // image preview over the whole list, 2 plays the video, 3 plays audio. The size check
        // avoids indexing an empty list.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    media.setCompressed(true);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // Asks for external-storage write permission. Once it is granted, the picker's cache
        // directory is cleared; if it is refused, a toast is shown. Errors and completion are
        // ignored.
        RxPermissions permissions = new RxPermissions(this);
        permissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(FabuHomeUpdataActivity.this);
                        } else {
                            Toast.makeText(FabuHomeUpdataActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        //pic
        FullyGridLayoutManager managerPic = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewPic.setLayoutManager(managerPic);
        adapterPic = new GridImageAdapter(this, onAddPicClickListenerPic, onAddPicClickListener1Pic);
        adapterPic.setList(selectListPic);
        adapterPic.setSelectMax(maxSelectNumPic);
        recyclerViewPic.setAdapter(adapterPic);
        adapterPic.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectListPic.size() > 0) {
                    LocalMedia media = selectListPic.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPicturePreview(position, selectListPic);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        //户型
        FullyGridLayoutManager managerHu = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewHu.setLayoutManager(managerHu);
        adapterHu = new GridImageAdapter(this, onAddPicClickListenerHu, onAddPicClickListener1Hu);
        adapterHu.setList(selectListHu);
        adapterHu.setSelectMax(maxSelectNumHu);
        recyclerViewHu.setAdapter(adapterHu);
        adapterHu.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectListHu.size() > 0) {
                    LocalMedia media = selectListHu.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPicturePreview(position, selectListHu);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Submission is gated in this order: the commitment checkbox, then both image-compression
     * flags, then the video flag. The waiting dialog text depends on whether "type" is "next"
     * (publish) or not (save edits), and the same FaBuTask serves both.
     */
    @OnClick({R.id.fabu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fabu:
                if (!txtCb.isChecked()) {
                    showTip("请先勾选承诺");
                } else {
                    if (isPic && isPicHu) {
                        if (!isVideo) {
                            showTip("视频压缩中，请耐心等候...");
                        } else {
                            FaBuTask faBuTask = new FaBuTask();
                            if (bundle.getString("type").equals("next")) {
                                showWaitTranslate("正在发布房源信息...", faBuTask);
                            } else {
                                showWaitTranslate("正在保存修改信息...", faBuTask);
                            }
                            faBuTask.execute();
                        }
                    } else {
                        showTip("图片压缩中,请耐心等候...");
                    }
                }

                break;
        }
    }

    /**
     * Routes the picker result by index to one of three branches. Each branch replaces that grid's
     * list with the returned selection, rebuilds its paths and starts compression. A cancelled
     * picker leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectListNext = PictureSelector.obtainMultipleResult(data);
                    if (index == 0) {
                        // Cleared before compression starts so the submit button refuses to run
                        // until the background thread sets it back.
                        isVideo = false;
                        pathList.clear();

                        selectList = selectListNext;
                        for (LocalMedia media : selectList
                                ) {
                            pathList.add(media.getPath());
                        }
                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                        //开启子线程压缩
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fileVideo = SiliCompressor.with(FabuHomeUpdataActivity.this)
                                            .compressVideo(pathList.get(0), PathUtil.getVoicePath());
                                    isVideo = true;
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    fileVideo = "";
                                    isVideo = true;
                                }
                            }
                        }).start();
                    } else if (index == 1) {
                        // Both the source paths and the earlier compressed outputs are cleared, so
                        // the count check below compares this selection only.
                        isPic = false;
                        pathListPic.clear();
                        pathListPicNext.clear();
                        selectListPic = selectListNext;
                        for (LocalMedia media : selectListPic
                                ) {
                            pathListPic.add(media.getPath());
                        }
                        adapterPic.setList(selectListPic);
                        adapterPic.notifyDataSetChanged();
                        //压缩
                        Luban.with(this)
                                .load(pathListPic)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 全部压缩完成后才允许提交
                                        pathListPicNext.add(file);
                                        if (pathListPicNext.size() == pathListPic.size()) {
                                            isPic = true;
                                        } else {
                                            isPic = false;
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (pathListPicNext.size() < pathListPic.size()) {
                                            pathListPicNext.add(new File(pathListPic.get(pathListPicNext.size())));
                                        }
                                        if (pathListPicNext.size() == pathListPic.size()) {
                                            isPic = true;
                                        }
                                    }
                                }).launch();
                    } else {
                        // Floor-plan branch, the same flow as photos but filling pathListHuNext
                        // and isPicHu.
                        isPicHu = false;
                        pathListHu.clear();
                        pathListHuNext.clear();
                        selectListHu = selectListNext;
                        for (LocalMedia media : selectListHu
                                ) {
                            pathListHu.add(media.getPath());
                        }
                        adapterHu.setList(selectListHu);
                        adapterHu.notifyDataSetChanged();
                        //压缩
                        Luban.with(this)
                                .load(pathListHu)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 全部压缩完成后才允许提交
                                        pathListHuNext.add(file);
                                        if (pathListHuNext.size() == pathListHu.size()) {
                                            isPicHu = true;
                                        } else {
                                            isPicHu = false;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (pathListHuNext.size() < pathListHu.size()) {
                                            pathListHuNext.add(new File(pathListHu.get(pathListHuNext.size())));
                                        }
                                        if (pathListHuNext.size() == pathListHu.size()) {
                                            isPicHu = true;
                                        }
                                    }
                                }).launch();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * rentHouseBean is the parsed publish response (or failed edit response), giving the new house ID and the message shown
     * in the duplicate-listing dialog. infoUp records that the listing fields were accepted, so a
     * later upload failure still leads to the success screen.
     */
    RentHouseBean rentHouseBean;
    private boolean infoUp;

    /**
     * Runs the whole submission off the main thread in a fixed order: post the listing fields,
     * obtain the house ID, upload the photos, then the floor plans, then the video. It returns
     * "success", a server message or a fixed failure message, and onPostExecute chooses the next
     * screen from that string.
     */
    class FaBuTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {

            try {
                infoUp = false;
                Map<String, String> map = new HashMap<>();
                Map<String, Object> upMap = new HashMap<>();
                //基础数据

                map.put("Long", getIntent().getStringExtra("lng"));
                map.put("Lat", getIntent().getStringExtra("lat"));

                map.put("DistrictName", bundle.getString("xiaoqu"));
                map.put("Total", bundle.getString("baojia"));
                map.put("Acreage", bundle.getString("mianji"));

                map.put("InStorey", bundle.getString("louceng"));
                map.put("AllStorey", bundle.getString("zonglc"));

                // The room, living-room and toilet counts are cut from the "huxing" text. Example
                // with "3室2厅1卫" (length 6): dropping the last 5 characters leaves "3"; the part
                // after the first "室" is "2厅1卫", whose first character gives "2"; the part after
                // the first "厅" is "1卫", giving "1". Only a single digit is taken for the last
                // two.
                map.put("HouseRooms", bundle.getString("huxing").substring(0, bundle.getString("huxing").length() - 5));
                map.put("HouseSaloon", bundle.getString("huxing").split("室")[1].substring(0, 1));
                map.put("HouseToilet", bundle.getString("huxing").split("厅")[1].substring(0, 1));

                map.put("Decorate", bundle.getString("zhuangxiu"));
                map.put("NDAge", bundle.getString("niandai"));
                map.put("Orientations", bundle.getString("chaoxiang"));
                map.put("ElevatorHouseholds", bundle.getString("tihu"));
                // The "leixing" label maps to HouseType codes 1, 4 and 3; any other label,
                // including an unmatched one, sends 2.
                if (bundle.getString("leixing").equals("住宅")) {
                    map.put("HouseType", "1");
                } else if (bundle.getString("leixing").equals("写字楼")) {
                    map.put("HouseType", "4");
                } else if (bundle.getString("leixing").equals("商铺")) {
                    map.put("HouseType", "3");
                } else {
                    map.put("HouseType", "2");
                }
                map.put("IsSchoolDistrict", bundle.getString("xuequ"));
                map.put("BelongSchoolDistrict", bundle.getString("xuequid"));

                map.put("ProveAge", bundle.getString("zhengling"));
                map.put("Installation", bundle.getString("peitao"));
                map.put("Iskey", bundle.getString("suishi"));
                map.put("IsMortgage", bundle.getString("diya"));
                map.put("SalesReason", bundle.getString("yuanyin"));
                map.put("HsSource", bundle.getString("laiyuan"));
                map.put("Remarks", bundle.getString("beizhu"));

                map.put("HouseDistrict", bundle.getString("quyu"));
                map.put("IsEnjoy", bundle.getString("gongxiang"));
                map.put("ProprietorName", bundle.getString("name"));
                map.put("ProprietorPhone", bundle.getString("phone"));
                map.put("BuildingNo", bundle.getString("louhao"));
                map.put("UnitNo", bundle.getString("danyuanhao"));
                map.put("RoomNo", bundle.getString("fanghao"));
                map.put("LowPrice", bundle.getString("dijia"));

                String json;

                // Publish posts to PublishHousing; edit posts to UpdatePublishHousing with the
                // existing houseId added as "Id".
                if (bundle.getString("type").equals("next")) {
                    json = HttpUtil.doPost(FabuHomeUpdataActivity.this, "SecondHandHouse/PublishHousing", map);
                } else {
                    map.put("Id", bundle.getString("houseId"));
                    json = HttpUtil.doPost(FabuHomeUpdataActivity.this, "SecondHandHouse/UpdatePublishHousing", map);
                }

                ActionResult result = ToolUtil.parseResult(json);

                String id;
                // When publishing, the new ID comes from the response. A failure returns the
                // server message with infoUp still false, so no uploads run. In edit mode the
                // known houseId is reused, and a failure returns the message likewise.
                if (bundle.getString("type").equals("next")) {
                    rentHouseBean = new Gson().fromJson(json, RentHouseBean.class);
                    if (result.isSuccess()) {
                        infoUp = true;
                        id = rentHouseBean.getID() + "";
                    } else {
                        infoUp = false;
                        return result.getMessage();
                    }
                } else if (result.isSuccess()) {
                    id = bundle.getString("houseId");
                } else {
                    rentHouseBean = new Gson().fromJson(json, RentHouseBean.class);
                    return result.getMessage();
                }

                // Only compressed photos whose path does not contain "http" are uploaded, each
                // tagged with the house ID and the stored session ID. The first failed upload
                // stops the task with the image-failure message, and the floor plans and video are
                // then skipped.
                for (int i = 0; i < pathListPicNext.size(); i++) {
                    if (pathListPicNext.get(i).toString().indexOf("http") == -1) {
                        upMap.clear();
                        upMap.put("file", pathListPicNext.get(i));
                        upMap.put("hsId", id);
                        upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataActivity.this, "sessionId"));
                        json = HttpUtil.doPostFile("File/HousingSourceImg", upMap);
                        result = ToolUtil.parseResult(json);

                        if (!result.isSuccess()) {
                            return "图片上传失败";
                        }
                    }

                }

                //户型图上传
                File file;
                // Local floor plans are uploaded directly. Remote ones, in publish mode, are first
                // downloaded from the grid's entry at the same index into a timestamped jpg under
                // the camera temp path, then uploaded under the new house ID; in edit mode they are
                // on the server already and skipped. A failure ends the task.
                for (int i = 0; i < pathListHuNext.size(); i++) {
                    upMap.clear();
                    if (pathListHuNext.get(i).toString().indexOf("http") == -1) {
                        upMap.put("file", pathListHuNext.get(i));
                        upMap.put("hsId", id);
                        upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataActivity.this, "sessionId"));
                    } else {
                        if (bundle.getString("type").equals("next")) {
                            file1 = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".jpg");
                            file = BaseActivity.downLoad(selectListHu.get(i).getPath(), file1.getAbsolutePath());
                            upMap.put("file", file);
                            upMap.put("hsId", id);
                            upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataActivity.this, "sessionId"));
                        }

                    }
                    if (upMap.isEmpty()) {
                        continue;
                    }
                    json = HttpUtil.doPostFile("File/HousingSourceHxImg", upMap);
                    result = ToolUtil.parseResult(json);
                    if (!result.isSuccess()) {
                        return "图片上传失败";
                    }
                }

                // The video is uploaded only when the first grid path is local. It sends the
                // compressed fileVideo, not the original, which is why submission waits for
                // isVideo.
                if (pathList.size() > 0 && pathList.get(0).indexOf("http") == -1) {
                    upMap.clear();
                    upMap.put("file", new File(fileVideo));
                    upMap.put("hsId", id);
                    upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataActivity.this, "sessionId"));
                    json = HttpUtil.doPostFile("File/HousingSourceVideo", upMap);
                    result = ToolUtil.parseResult(json);
                    if (!result.isSuccess()) {
                        return "视频上传失败";
                    }
                }

                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bundle.getString("type").equals("next")) {
                return "发布房源失败";
            } else {
                return "编辑房源失败";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            hideWait();
            if (s.equals("success")) {
                if (bundle.getString("type").equals("next")) {
                    new LoginManager(FabuHomeUpdataActivity.this).writeOldFabuInfo("");
                    Intent intent = new Intent(FabuHomeUpdataActivity.this, FabuHomeSuccessActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("title", "发布房源成功");
                    startActivity(intent);
                } else {
                    showTip("编辑房源成功");
                    Intent intent = new Intent("refresh.gongsi.list");
                    sendBroadcast(intent);
                    HouseApplication.finishActivity();
                }
            } else {
                if (s.indexOf("重复房源编号") != -1) {
                    showDialogTop(R.layout.dialog_xiangtong_house, new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(FabuHomeUpdataActivity.this, HomeDetailsActivity.class);
                            intent.putExtra("id", rentHouseBean.getID() + "");
                            startActivity(intent);
                        }
                    }, null);
                } else {
                    if (infoUp) {
                        new LoginManager(FabuHomeUpdataActivity.this).writeOldFabuInfo("");
                        Intent intent = new Intent(FabuHomeUpdataActivity.this, FabuHomeSuccessActivity.class);
                        intent.putExtra("type", "1");
                        if (s.equals("图片上传失败")) {
                            intent.putExtra("title", "发布房源成功,图片上传失败");
                        } else if (s.equals("视频上传失败")) {
                            intent.putExtra("title", "发布房源成功,视频上传失败");
                        }
                        startActivity(intent);
                    } else {
                        showTip(s);
                    }
                }
            }

        }
    }

    Dialog dialog;


    /**
     * Ignores the layout's own text and builds it from rentHouseBean's message with the duplicate
     * marker removed, so it relies on FaBuTask having parsed the publish or edit response first. Both
     * buttons dismiss the stored dialog before running their callback; a null callback just closes
     * it.
     */
    @Override
    public void showDialogTop(int layout, final PermissionsBaseActivity.onDialogClick click,
            final PermissionsBaseActivity.onDialogClick cancelClick) {

        View view = getLayoutInflater().inflate(layout, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        String s = rentHouseBean.getMessage().replace("重复房源编号", "");
        text.setText("疑似为重复房源，与编号: " + s + "\n高度相似\n请先审核");
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (click != null) {
                    click.onClick();
                }
            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
            }
        });

        AlertDialog.Builder builder;
        // API 11 and above get the light Holo dialog theme; older versions use the default
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(FabuHomeUpdataActivity.this, AlertDialog.THEME_HOLO_LIGHT);

        } else {
            builder = new AlertDialog.Builder(FabuHomeUpdataActivity.this);
        }

        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // The shown dialog is kept in the field so the button handlers above can dismiss it;
        // touches outside it do not close it.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        // Walks two parents up from R.id.contentDialog to make the outer frame transparent; any
        // exception from a different view tree is ignored and the default background stays.
        try {
            // 去掉对话框外层的默认背景
            ((View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));

        } catch (Exception e) {
        }
    }

    /**
     * Temp target for floor plans that FaBuTask downloads again while publishing; replaced on
     * every download with a new timestamped name.
     */
    private File file1;

}
