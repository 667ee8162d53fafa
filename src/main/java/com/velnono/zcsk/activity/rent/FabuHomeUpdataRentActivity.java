/*
 * Lets a user publish a new rental listing or edit an existing one, attaching one video, up to 18
 * photos and up to 18 floor-plan images. The launching Intent's extras carry every listing field,
 * and "type" selects the mode: "write" edits and "next" publishes. In edit mode, onCreate preloads
 * existing media URLs and their server ids. All three grids open the picker with the same request
 * code, so the shared index field records which grid asked, and onActivityResult uses it to route
 * the result and start compression. The isVideo, isPic and isPicHu flags hold the publish button
 * until compression ends. FaBuTask then posts the fields, gets a house id and uploads each media
 * file against it, while DeleteTask removes server-side media when a preloaded tile is deleted.
 */
package com.velnono.zcsk.activity.rent;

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
import com.velnono.zcsk.activity.old.FabuHomeSuccessActivity;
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
 * Drives three image grids whose backing lists are replaced wholesale after each pick or delete.
 * Any code that swaps one of selectList, selectListPic or selectListHu must also call setList on
 * the matching adapter and then notifyDataSetChanged, as the listeners and onActivityResult do.
 */
public class FabuHomeUpdataRentActivity extends BaseActivity{
    /**
     * adapter serves the video grid, adapterHu the floor-plan grid and adapterPic the photo grid.
     * All three are built in onCreate, before any picker result or delete callback can reach them.
     */
    private GridImageAdapter adapter;
    private GridImageAdapter adapterHu;
    private GridImageAdapter adapterPic;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewPic)
    RecyclerView recyclerViewPic;
    @BindView(R.id.recyclerViewHu)
    RecyclerView recyclerViewHu;
    @BindView(R.id.txtCb)
    CheckBox txtCb;
    @Override
    protected int setLayoutId() {
        return R.layout.fabu_home_updata_rent;
    }
    /**
     * 视频
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Only one video is allowed. The compression thread and FaBuTask only ever read
     * pathList.get(0) and fileVideo, so raising this cap would not upload extra videos.
     */
    private int maxSelectNum = 1;
    private int chooseMode = PictureMimeType.ofVideo();


    /**
     * 图片
     */
    private List<LocalMedia> selectListPic = new ArrayList<>();
    /**
     * The same cap of 18 goes to adapterPic.setSelectMax and to the photo picker's maxSelectNum,
     * so the two stay in step.
     */
    private int maxSelectNumPic = 18;
    private int chooseModePic = PictureMimeType.ofImage();

    /**
     * 户型图
     */
    private List<LocalMedia> selectListHu = new ArrayList<>();
    /**
     * Floor plans share the photo cap of 18, passed both to adapterHu.setSelectMax and to the
     * picker.
     */
    private int maxSelectNumHu = 18;
    private int chooseModeHu = PictureMimeType.ofImage();
    //判断是否是视频，0为视频，1为图片，2为户型
    private int index=0;
    /**
     * Holds the launching Intent's extras. Every later read assumes it is non-null and has a
     * "type" entry.
     */
    private Bundle bundle;
    /**
     * Path of the compressed video, written by the background thread in onActivityResult. FaBuTask
     * uploads this file, not the raw path held in pathList.
     */
    private String fileVideo="";
    /**
     * These hold the URLs passed in by the caller, and listHx is rebuilt from the floor-plan tiles
     * on each delete. listHx is also read by index in FaBuTask when a
     * preloaded floor plan has to be downloaded in publish mode.
     */
    private List<String> listVideo = new ArrayList<>();
    private List<String> listPic = new ArrayList<>();
    private List<String> listHx = new ArrayList<>();
    /**
     * Each id list matches the first entries of its media list by position, because preloaded
     * items are added before anything is picked. A tile at position p therefore has a server id
     * only when p is below the id list's size. Example: with preloaded photo ids "7,9" and one new
     * photo, deleting position 2 sends nothing, while deleting position 0 sends 7 and moves 9 to
     * position 0.
     */
    private List<String> listVideoId = new ArrayList<>();
    private List<String> listPicId = new ArrayList<>();
    private List<String> listHxId = new ArrayList<>();
    /**
     * Picker theme. It is set in onCreate before any add tile can be tapped.
     */
    private int themeId;
    /**
     * Reads the mode and the preloaded media from the extras, then wires the three grids and their
     * tap-to-preview handlers. The grids must be set up here so the add and delete listeners
     * always find an adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        bundle = getIntent().getExtras();
        // Edit mode turns each comma-separated URL list (video, pic, hxPic) into LocalMedia tiles
        // that hold only a path, so two URLs give two tiles. The matching ids come from videoId,
        // picId and hxPicId. A missing "type" extra makes equals throw here.
        if (bundle.getString("type").equals("write")){
            setTextView(R.id.title,"编辑房源");
            setTextView(R.id.btnText,"保存");
            if (StringUtil.stringNotNull(bundle.getString("video"))){
                // Arrays.asList gives a fixed-size view over the split array. These URL lists are
                // only read afterwards, never resized.
                listVideo = Arrays.asList(bundle.getString("video").split(","));
                for (int i=0;i<listVideo.size();i++){
                    localMedia = new LocalMedia();
                    localMedia.setPath(listVideo.get(i));
                    selectList.add(localMedia);
                }
                // Ids are read only when the URL list itself is non-empty, so ids sent without
                // URLs are ignored.
                if (StringUtil.stringNotNull(bundle.getString("videoId"))){
                    String [] s = bundle.getString("videoId").split(",");
                    for (int i=0;i<s.length;i++){
                        listVideoId.add(s[i]);
                    }
                }
            }
            if (StringUtil.stringNotNull(bundle.getString("pic"))){
                listPic = Arrays.asList(bundle.getString("pic").split(","));
                for (int i=0;i<listPic.size();i++){
                    localMedia = new LocalMedia();
                    localMedia.setPath(listPic.get(i));
                    selectListPic.add(localMedia);
                }
                if (StringUtil.stringNotNull(bundle.getString("picId"))){
                    String [] s = bundle.getString("picId").split(",");
                    for (int i=0;i<s.length;i++){
                        listPicId.add(s[i]);
                    }
                }
            }
            if (StringUtil.stringNotNull(bundle.getString("hxPic"))){
                listHx = Arrays.asList(bundle.getString("hxPic").split(","));
                for (int i=0;i<listHx.size();i++){
                    localMedia = new LocalMedia();
                    localMedia.setPath(listHx.get(i));
                    selectListHu.add(localMedia);
                }
                if (StringUtil.stringNotNull(bundle.getString("hxPicId"))){
                    String [] s = bundle.getString("hxPicId").split(",");
                    for (int i=0;i<s.length;i++){
                        listHxId.add(s[i]);
                    }
                }
            }
        }else {
            // Publish mode preloads only floor plans, taking URLs from huXingImg (also queued for
            // upload) and ids from ImgId. The photo and video grids start empty.
            setTextView(R.id.title,"发布出租房源");
            if (StringUtil.stringNotNull(bundle.getString("huXingImg"))){
                listHx = Arrays.asList(bundle.getString("huXingImg").split(","));
                for (int i=0;i<listHx.size();i++){
                    localMedia = new LocalMedia();
                    localMedia.setPath(listHx.get(i));
                    selectListHu.add(localMedia);
                    pathListHuNext.add(new File(listHx.get(i)));
                }
                if (StringUtil.stringNotNull(bundle.getString("ImgId"))){
                    String [] s = bundle.getString("ImgId").split(",");
                    for (int i=0;i<s.length;i++){
                        listHxId.add(s[i]);
                    }
                }
            }

        }
        // Nested scrolling is turned off so each grid moves with the enclosing page rather than
        // scrolling on its own. Each grid uses FullyGridLayoutManager with a span of 3, giving
        // three tiles per row.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewPic.setNestedScrollingEnabled(false);
        recyclerViewHu.setNestedScrollingEnabled(false);
        // The index starts at the video grid's value. Each add listener overwrites it before the
        // picker opens.
        index=0;
        themeId = R.style.picture_white_style;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener,onAddPicClickListener1);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        // Tapping a tile previews it according to the number pictureToVideo returns for its type
        // string. Any other number leaves the tap without effect.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // Storage permission is requested on every creation. If it is granted, the picker's cache
        // folder is cleared. If it is denied, only a toast appears, and picking is not blocked
        // here.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // 首次创建的时候最好删除缓存目录的文件
                    PictureFileUtils.deleteCacheDirFile(FabuHomeUpdataRentActivity.this);
                } else {
                    Toast.makeText(FabuHomeUpdataRentActivity.this,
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
        // The photo grid is wired the same way as the video grid, but its preview pages through
        // selectListPic.
        FullyGridLayoutManager managerPic = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewPic.setLayoutManager(managerPic);
        adapterPic = new GridImageAdapter(this, onAddPicClickListenerPic,onAddPicClickListener1Pic);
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
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPicturePreview(position, selectListPic);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        // The floor-plan grid follows the same wiring, and its preview pages through selectListHu.
        FullyGridLayoutManager managerHu = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewHu.setLayoutManager(managerHu);
        adapterHu = new GridImageAdapter(this, onAddPicClickListenerHu,onAddPicClickListener1Hu);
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
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPicturePreview(position, selectListHu);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FabuHomeUpdataRentActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

    }
    LocalMedia localMedia;
    /**
     * Add tile of the video grid. It opens the gallery restricted to video, with the current
     * selection preselected, so the picker returns the full new selection rather than only the
     * added items.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The index must be set before forResult. All three grids request
            // PictureConfig.CHOOSE_REQUEST, so the result callback has no other way to tell which
            // grid opened the picker.
            index=0;
            boolean mode = true;
            if (mode) {
                // 进入相册 以下是例子：不需要的api可以不写
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectList)// 当前已选中的图片 List<LocalMedia> list
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openCamera(chooseMode)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .glideOverride(160, 160)// 显示大小，越小列表约清晰，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectList)// 当前已选中的图片 List<LocalMedia> list
                        .previewEggs(false)// 预览图片 是否增强拖动效果
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    };
    //删除视频
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1=new GridImageAdapter. onAddPicClickListener1(){
        // The adapter calls this with its list after the removal and with the removed position p.
        // Any server delete is fired first. The adapter's list is then adopted and pathList is
        // rebuilt from it, so pathList mirrors the visible tiles.
        @Override
        public void onAddPicClick1(List<LocalMedia> list,int p) {
            // Only positions that still have a server id start a DeleteTask. Removing the id right
            // after keeps the later ids aligned with their shifted tiles.
            if (listVideoId.size()>p){
                DeleteTask deleteTask = new DeleteTask();
                deleteTask.execute(listVideoId.get(p));
                listVideoId.remove(p);
            }
            pathList.clear();
            selectList=list;
            for (LocalMedia localMedia:selectList){
                pathList.add(localMedia.getPath());
            }
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    };
    //删除图片
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1Pic=new GridImageAdapter. onAddPicClickListener1(){
        @Override
        public void onAddPicClick1(List<LocalMedia> list,int p) {
            // Same flow for photos: a delete request goes out only for preloaded positions, and
            // pathListPic is rebuilt from the remaining tiles.
            if (listPicId.size()>p){
                DeleteTask deleteTask = new DeleteTask();
                deleteTask.execute(listPicId.get(p));
                listPicId.remove(p);
            }
            pathListPic.clear();
            pathListPicNext.clear();
            selectListPic=list;
            for (LocalMedia localMedia:selectListPic){
                pathListPic.add(localMedia.getPath());
                pathListPicNext.add(new File(localMedia.getPath()));
            }
            adapterPic.setList(selectListPic);
            adapterPic.notifyDataSetChanged();
        }
    };
    //删除户型图
    private GridImageAdapter.onAddPicClickListener1 onAddPicClickListener1Hu=new GridImageAdapter. onAddPicClickListener1(){
        @Override
        public void onAddPicClick1(List<LocalMedia> list,int p) {
            // The server copy of a floor plan is deleted only in edit mode. In publish mode the id
            // is just dropped locally, which keeps the remaining ids aligned with their tiles.
            if (listHxId.size()>p){
                if (bundle.getString("type").equals("write")){
                    DeleteTask deleteTask = new DeleteTask();
                    deleteTask.execute(listHxId.get(p));
                }
                listHxId.remove(p);
            }
            pathListHu.clear();
            pathListHuNext.clear();
            listHx = new ArrayList<>();
            selectListHu=list;
            for (LocalMedia localMedia:selectListHu){
                pathListHu.add(localMedia.getPath());
                listHx.add(localMedia.getPath());
                if (localMedia.getPath().indexOf("http")==-1||bundle.getString("type").equals("next")){
                    pathListHuNext.add(new File(localMedia.getPath()));
                }
            }
            adapterHu.setList(selectListHu);
            adapterHu.notifyDataSetChanged();
        }
    };
    private GridImageAdapter.onAddPicClickListener onAddPicClickListenerPic = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Index 1 routes the next CHOOSE_REQUEST result to the photo branch of
            // onActivityResult.
            index=1;
            boolean mode = true;
            if (mode) {
                // 进入相册 以下是例子：不需要的api可以不写
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openGallery(chooseModePic)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumPic)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListPic)// 当前已选中的图片 List<LocalMedia> list
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openCamera(chooseModePic)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumPic)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .glideOverride(160, 160)// 显示大小，越小列表约清晰，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListPic)// 当前已选中的图片 List<LocalMedia> list
                        .previewEggs(false)// 预览图片 是否增强拖动效果
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    };
    private GridImageAdapter.onAddPicClickListener onAddPicClickListenerHu = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Index 2, or any value other than 0 and 1, routes the result to the floor-plan
            // branch.
            index=2;
            boolean mode = true;
            if (mode) {
                // 进入相册 以下是例子：不需要的api可以不写
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openGallery(chooseModeHu)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumHu)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListHu)// 当前已选中的图片 List<LocalMedia> list
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
            } else {
                // 单独拍照
                PictureSelector.create(FabuHomeUpdataRentActivity.this)
                        .openCamera(chooseModeHu)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                        .theme(themeId)// 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                        .maxSelectNum(maxSelectNumHu)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .glideOverride(160, 160)// 显示大小，越小列表约清晰，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectListHu)// 当前已选中的图片 List<LocalMedia> list
                        .previewEggs(false)// 预览图片 是否增强拖动效果
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    };

    //文件集合
    private List<String> pathList = new ArrayList<>();
    /**
     * Raw paths from the last pick, rebuilt on each delete. These lists are what Luban compresses.
     */
    private List<String> pathListPic = new ArrayList<>();
    private List<String> pathListHu = new ArrayList<>();
    /**
     * Compressed files produced by Luban, which FaBuTask uploads. Each list is cleared when a new
     * pick arrives and grows by one file per onSuccess callback, in whatever order compression
     * finishes. A delete rebuilds it from the raw paths of the remaining tiles.
     */
    private List<File> pathListPicNext = new ArrayList<>();
    private List<File> pathListHuNext = new ArrayList<>();
    /**
     * Images of the current pick that failed to compress.
     */
    private int picFailed=0;
    private int huFailed=0;
    /**
     * 图片是否压缩完成
     */
    private boolean isPic=true;
    /**
     * These readiness flags are read by onViewClicked. isPic and isPicHu become true once every
     * picked image has been compressed or has failed, and isVideo once the compression thread finishes. All
     * three start true, so a listing with no new media can be published at once.
     */
    private boolean isPicHu=true;
    private boolean isVideo=true;
    /**
     * Publish/save button. It checks three things in order before the task starts: the commitment
     * box is ticked, images are compressed, and the video is compressed.
     */
    @OnClick({R.id.fabu})
    public  void onViewClicked(View view){
        switch (view.getId()){
            case R.id.fabu:
                if (!txtCb.isChecked()){
                    showTip("请先勾选承诺");
                    return;
                }
                // Images are checked before the video, so while both are still compressing the
                // user sees the image message.
                if (isPic && isPicHu){
                    if (!isVideo){
                        showTip("视频压缩中，请耐心等候...");
                        return;
                    }
                    FaBuTask faBuTask = new FaBuTask();
                    // "next" shows the publish wait text, and any other type shows the save text.
                    // This matches the endpoint choice inside FaBuTask. The task goes to
                    // showWaitTranslate before execute, and onPostExecute closes the wait with
                    // hideWait.
                    if (bundle.getString("type").equals("next")){
                        //发布房源
                        showWaitTranslate("正在发布房源信息...",faBuTask);
                    }else{
                        //编辑房源
                        showWaitTranslate("正在保存修改信息...",faBuTask);
                    }
                    faBuTask.execute();
                }else {
                    showTip("图片压缩中,请耐心等候...");
                }
                break;
        }

    }

    /**
     * 发布
     */
    private boolean infoUp;
    /**
     * Temporary target for a downloaded floor plan, named after the current milliseconds and
     * placed under PathUtil.getCameraTempPath().
     */
    private File file1;
    /**
     * Runs the whole save on a background thread: the field post, then photos, floor plans and the
     * video. It stops at the first failed upload and returns a short status string for
     * onPostExecute to branch on. Only "success" counts as full success, and infoUp records
     * whether a new listing was already created.
     */
    class FaBuTask extends AsyncTask{
        @Override
        public String doInBackground(String... strings) {
            String result="";
            try {
                Map<String, String> map = new HashMap<>();
                Map<String, Object> upMap = new HashMap<>();
                //发布操作
                map.put("Long",getIntent().getStringExtra("lng"));
                map.put("Lat",getIntent().getStringExtra("lat"));
                map.put("HousingAddress",getIntent().getStringExtra("address"));
                map.put("DistrictName",bundle.getString("xiaoqu"));
                map.put("Rent",bundle.getString("zujin"));
                map.put("Acreage",bundle.getString("mianji"));
                map.put("PlaceStorey",bundle.getString("louceng"));
                map.put("AllStorey",bundle.getString("zonglc"));
                // huxing is split into rooms, halls and bathrooms by position. For "3室2厅1卫"
                // (length 6), rooms = substring(0, 1) = "3". The text after 室 is "2厅1卫", whose
                // first character "2" gives halls. The text after 厅 is "1卫", which gives "1".
                // Halls and bathrooms are read as one character each, so a two-digit count keeps
                // only its first digit. A missing extra here or below makes a call throw, and the
                // catch turns that into the generic failure text.
                map.put("SeveralRooms",bundle.getString("huxing").substring(0,bundle.getString("huxing").length()-5));
                map.put("SeveralHalls",bundle.getString("huxing").split("室")[1].substring(0,1));
                map.put("SeveralWei",bundle.getString("huxing").split("厅")[1].substring(0,1));
                //整租1 合租2 主卧3 次卧4 客厅5
                if (bundle.getString("chuzufangshi").equals("整租")){
                    map.put("RentalMode","1");
                }else if (bundle.getString("chuzufangshi").equals("合租")){
                    map.put("RentalMode","2");
                }else if (bundle.getString("chuzufangshi").equals("主卧")){
                    map.put("RentalMode","3");
                }else if (bundle.getString("chuzufangshi").equals("次卧")){
                    map.put("RentalMode","4");
                }else if (bundle.getString("chuzufangshi").equals("客厅")){
                    map.put("RentalMode","5");
                }
                map.put("DecorationState",bundle.getString("zhuangxiu"));
                map.put("Orientations",bundle.getString("chaoxiang"));
                map.put("LadderDoor",bundle.getString("tihu"));
                //住宅1 写字楼2 商铺3 其他4
                if (bundle.getString("leixing").equals("住宅")){
                    map.put("HousingType","1");
                }else if (bundle.getString("leixing").equals("写字楼")){
                    map.put("HousingType","2");
                }else if (bundle.getString("leixing").equals("商铺")){
                    map.put("HousingType","3");
                }else {
                    map.put("HousingType","4");
                }
                //一个月1  三个月2 半年3 一年4
                if (bundle.getString("zuqi").equals("一个月")){
                    map.put("ShortTenancy","1");
                }else if (bundle.getString("zuqi").equals("三个月")){
                    map.put("ShortTenancy","2");
                }else if (bundle.getString("zuqi").equals("半年")){
                    map.put("ShortTenancy","3");
                }else {
                    map.put("ShortTenancy","4");
                }
                map.put("ModeOfPayment",bundle.getString("fangshi"));
                map.put("SupportingFacilities",bundle.getString("peitao"));
                map.put("IsEnter",bundle.getString("suishi"));
                map.put("CompletionAge",bundle.getString("niandai"));
                map.put("TenementCause",bundle.getString("yuanyin"));
                // The source falls back to "0" when it is neither 个人 nor 公司.
                if (bundle.getString("laiyuan").equals("个人")){
                    map.put("HouseSource","1");
                }else if (bundle.getString("laiyuan").equals("公司")){
                    map.put("HouseSource","2");
                }else {
                    map.put("HouseSource","0");
                }
                map.put("Remarks",bundle.getString("beizhu"));
                map.put("District",bundle.getString("quyu"));
                map.put("OwnerName",bundle.getString("yezhu"));
                map.put("OwnerPhone",bundle.getString("phone"));
                map.put("BuildingNumber",bundle.getString("louhao"));
                map.put("UnitNumber",bundle.getString("danyuanhao"));
                map.put("RoomNumber",bundle.getString("fanghao"));
                map.put("LowPrice",bundle.getString("dijia"));
                map.put("IsEnjoy",bundle.getString("gongxiang"));
                String json="";
                // New listings post to LetHouses. Edits first add Id from the houseId extra, then
                // post to EditTenementHouse.
                if (bundle.getString("type").equals("next")){
                    //添加
                    json = HttpUtil.doPost(FabuHomeUpdataRentActivity.this, "TenementHouse/LetHouses", map);
                }else {
                    //修改
                    map.put("Id",bundle.getString("houseId"));
                    json = HttpUtil.doPost(FabuHomeUpdataRentActivity.this, "TenementHouse/EditTenementHouse", map);
                }
                ActionResult parseResult = ToolUtil.parseResult(json);
                String houseId="";
                // Only publish mode parses the reply as RentHouseBean. A failed publish returns
                // the server message with infoUp false, and success keeps the new ID for the
                // uploads. Edit mode takes the id from the extras instead.
                if (bundle.getString("type").equals("next")){
                    // Kept in a field because onPostExecute and showDialogTop read its ID and
                    // message for the duplicate dialog.
                    rentHouseBean = new Gson().fromJson(json, RentHouseBean.class);
                    if (!parseResult.isSuccess()) {
                        infoUp = false;
                        return parseResult.getMessage();
                    } else {
                        infoUp = true;
                        houseId = rentHouseBean.getID()+"";
                    }
                }else {
                    houseId = bundle.getString("houseId");
                }
                // Each compressed photo whose path lacks "http" is posted on its own, with house
                // id, member id, file and stored session id. upMap is cleared first so no key
                // carries over from the previous upload.
                for (int i=0;i<pathListPicNext.size();i++){
                    //如果包含http，说明为编辑页初始化数据
                    if (pathListPicNext.get(i).toString().indexOf("http")==-1){
                        upMap.clear();
                        upMap.put("hsId", houseId);
                        upMap.put("memberid", getCurrentUser().getID());
                        upMap.put("file", pathListPicNext.get(i));
                        upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataRentActivity.this, "sessionId"));
                        ActionResult actionResult = ToolUtil.parseResult(HttpUtil.doPostFile("File/TenementHouseImg", upMap));
                        if (!actionResult.isSuccess()) {
                            result = "图片上传失败";
                            return result;
                        }
                    }
                }
                // A local floor plan uploads directly. In publish mode, an http entry is
                // downloaded into file1 from listHx at the same index i and then uploaded. The
                // loop therefore relies on pathListHuNext and listHx sharing positions.
                for (int i=0;i<pathListHuNext.size();i++){
                    upMap.clear();
                    if (pathListHuNext.get(i).toString().indexOf("http")==-1){
                        upMap.put("hsId", houseId);
                        upMap.put("memberid", getCurrentUser().getID());
                        upMap.put("file", pathListHuNext.get(i));
                        upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataRentActivity.this, "sessionId"));
                    }else {
                        if (bundle.getString("type").equals("next")){
                            file1 = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".jpg");
                            File downloadfile = BaseActivity.downLoad(listHx.get(i), file1.getAbsolutePath());
                            upMap.put("file", downloadfile);
                            upMap.put("memberid", getCurrentUser().getID());
                            upMap.put("hsId", houseId);
                            upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataRentActivity.this, "sessionId"));
                        }
                    }
                    ActionResult actionResult = ToolUtil.parseResult(HttpUtil.doPostFile("File/TenementHouseHxImg", upMap));
                    if (!actionResult.isSuccess()){
                        result="图片上传失败";
                        return result;
                    }
                }
                // The video upload sends the compressed fileVideo. It reuses upMap, and all four
                // keys are overwritten here.
                if (pathList.size()>0){
                    if (pathList.get(0).indexOf("http")==-1){
                        upMap.put("hsId", houseId);
                        upMap.put("memberid", getCurrentUser().getID());
                        upMap.put("file", new File(fileVideo));
                        upMap.put("DiySessionId", DataUtil.getString(FabuHomeUpdataRentActivity.this, "sessionId"));
                        ActionResult actionResult = ToolUtil.parseResult(HttpUtil.doPostFile("File/TenementHouseVideo", upMap));
                        if (!actionResult.isSuccess()) {
                            result = "视频上传失败";
                            return result;
                        }
                    }
                }
                // Reached only when the field post and every upload have gone through without an
                // early return.
                result="success";
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes a failure text for the current mode. If infoUp is already
                // true, onPostExecute still opens the success screen.
                if (bundle.getString("type").equals("next")){
                    result = "发布房源失败";
                }else {
                    result = "编辑房源失败";
                }
            }
            return result;
        }

        /**
         * Runs on the main thread. It closes the wait dialog, then branches on the status string
         * and on infoUp.
         */
        @Override
        protected void onPostExecute(String s) {
            hideWait();
            // On full success, publishing clears the saved draft with writeFabuInfo("") and opens
            // the success screen with type "2". Editing sends the refresh.gongsi.list.rent
            // broadcast so its listeners can reload, then closes through
            // HouseApplication.finishActivity.
            if (s.equals("success")){
                if (bundle.getString("type").equals("next")){
                    new LoginManager(FabuHomeUpdataRentActivity.this).writeFabuInfo("");
                    Intent intent = new Intent(FabuHomeUpdataRentActivity.this, FabuHomeSuccessActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);
                }else {
                    showTip("编辑房源成功");
                    Intent intent = new Intent("refresh.gongsi.list.rent");
                    sendBroadcast(intent);
                    HouseApplication.finishActivity();
                }

            }else if (s.indexOf("重复房源编号")!=-1){
                showDialogTop(R.layout.dialog_xiangtong_house, new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(FabuHomeUpdataRentActivity.this, RentHouseDetailsActivity.class);
                        intent.putExtra("id",rentHouseBean.getID()+"");
                        startActivity(intent);
                    }
                },null);
            }else if (infoUp){
                new LoginManager(FabuHomeUpdataRentActivity.this).writeFabuInfo("");
                Intent intent = new Intent(FabuHomeUpdataRentActivity.this, FabuHomeSuccessActivity.class);
                intent.putExtra("type","2");
                if (s.equals("图片上传失败")){
                    intent.putExtra("title","发布出租房源成功,图片上传失败");
                }else if (s.equals("视频上传失败")){
                    intent.putExtra("title","发布出租房源成功,视频上传失败");
                }
                startActivity(intent);
            }else{
                showTip(s);
            }
        }
    }


    /**
     * Receives picker results. The shared index decides whether the selection belongs to the
     * video, photo or floor-plan grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the current selections and flags stay
        // as they were.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // All three pickers launch with PictureConfig.CHOOSE_REQUEST, so this single case
                // handles them.
                case PictureConfig.CHOOSE_REQUEST:
                    // For video, isVideo turns false before the thread starts, so publishing
                    // waits. The thread compresses pathList.get(0) into PathUtil.getVoicePath(),
                    // stores the result in fileVideo and then sets the flag. If compressVideo
                    // throws URISyntaxException, fileVideo takes the original path and the flag
                    // is set as well.
                    if (index == 0) {
                        isVideo = false;
                        pathList.clear();
                        selectList = PictureSelector.obtainMultipleResult(data);
                        for (LocalMedia localMedia : selectList) {
                            pathList.add(localMedia.getPath());
                        }
                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                        // 在后台线程压缩视频
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fileVideo = SiliCompressor.with(FabuHomeUpdataRentActivity.this).compressVideo(pathList.get(0), PathUtil.getVoicePath());
                                    isVideo = true;
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    fileVideo = pathList.get(0);
                                    isVideo = true;
                                }
                            }
                        }).start();
                    } else if (index == 1) {
                        // Both photo lists are cleared because the picker returns the whole
                        // selection, not only the newly added items. Luban then compresses each
                        // path, and ignoreBy(100) leaves files under 100 KB uncompressed.
                        pathListPic.clear();
                        pathListPicNext.clear();
                        selectListPic = PictureSelector.obtainMultipleResult(data);
                        for (LocalMedia localMedia : selectListPic) {
                            pathListPic.add(localMedia.getPath());
                        }
                        picFailed = 0;
                        isPic = pathListPic.isEmpty();
                        adapterPic.setList(selectListPic);
                        adapterPic.notifyDataSetChanged();
                        Luban.with(FabuHomeUpdataRentActivity.this)
                                .load(pathListPic)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The flag turns true only when the count of compressed
                                        // and failed files reaches the pick size. With 3 photos, the first
                                        // two callbacks set false and the third sets true.
                                        pathListPicNext.add(file);
                                        if (pathListPicNext.size() + picFailed == pathListPic.size()) {
                                            isPic = true;
                                        } else {
                                            isPic = false;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        picFailed++;
                                        isPic = pathListPicNext.size() + picFailed == pathListPic.size();
                                    }
                                }).launch();    //启动压缩
                    } else {
                        // Floor plans follow the same clear, compress and count steps, using
                        // pathListHuNext and isPicHu.
                        pathListHu.clear();
                        pathListHuNext.clear();
                        huFailed = 0;
                        selectListHu = PictureSelector.obtainMultipleResult(data);
                        for (LocalMedia localMedia : selectListHu) {
                            pathListHu.add(localMedia.getPath());
                        }
                        isPicHu = pathListHu.isEmpty();
                        adapterHu.setList(selectListHu);
                        adapterHu.notifyDataSetChanged();
                        Luban.with(FabuHomeUpdataRentActivity.this)
                                .load(pathListHu)
                                .ignoreBy(100)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        pathListHuNext.add(file);
                                        if (pathListHuNext.size() + huFailed == pathListHu.size()) {
                                            isPicHu = true;
                                        } else {
                                            isPicHu = false;
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        huFailed++;
                                        isPicHu = pathListHuNext.size() + huFailed == pathListHu.size();
                                    }
                                }).launch();    //启动压缩
                    }
                    break;
            }
        }
    }

    //删除图片
    class DeleteTask extends AsyncTask {

        /**
         * Posts the media id to SecondHandHouse/DeleteImg. The reply and any exception are
         * discarded, and the empty return string carries no status, so a failed delete shows
         * nothing in the UI.
         */
        @Override
        public String doInBackground(String[] strings) {
            try {
                Map<String, String> map = new HashMap<>();
                //图片ID
                map.put("Id",strings[0]);
                HttpUtil.doPost(FabuHomeUpdataRentActivity.this,"SecondHandHouse/DeleteImg", map);
            } catch (Exception e) {
            }
            return "";
        }

    }
    @Override
    public void showDialogTop(int layout,final PermissionsBaseActivity.onDialogClick click,final PermissionsBaseActivity.onDialogClick cancelClick){
        View view=getLayoutInflater().inflate(layout,null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The body text is the server message in rentHouseBean with the 重复房源编号 marker removed,
        // leaving the other listing's number. This needs rentHouseBean to be non-null when the
        // dialog opens.
        textView.setText("疑似为重复房源，与编号: "+rentHouseBean.getMessage().replace("重复房源编号","")+"\n高度相似\n请先审核");
        //查看按钮
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the shared dialog field before running their callback. A
                // null callback, as onPostExecute passes for cancel, just closes the dialog.
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (click!=null){
                    click.onClick();
                }
            }
        });
        //取消按钮
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelClick!=null){
                    cancelClick.onClick();
                }
            }
        });
        AlertDialog.Builder builder;
        // The Holo light dialog theme is used from API 11 on, and the plain builder below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // The field is assigned by show(). The click listeners read it at click time, so they see
        // this dialog.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        //dialog设置背景透明
        try {
            // Walks two parents up from contentDialog to make the dialog frame transparent. Any
            // failure here is ignored and leaves the default background.
            View vv = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            vv.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * The dialog last shown by showDialogTop. Its button listeners close it.
     */
    Dialog dialog;
    /**
     * Reply from the last publish call. It is written on the background thread and read on the
     * main thread once onPostExecute runs.
     */
    RentHouseBean rentHouseBean;
}
