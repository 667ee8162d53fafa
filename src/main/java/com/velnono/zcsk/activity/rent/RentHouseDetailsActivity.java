/*
 * Shows one rental listing, identified by the "id" intent extra. GetDataTask loads the listing
 * into mapList and then fills the text fields, tags, map marker and banner, while PingLunListTask
 * and GuangGaoTask load a two-comment preview and an advert independently. The banner pager
 * repeats bannerList without end, mixes image pages with a video player, and a tap toggles a
 * full-screen layout. Sharing starts from the "share.refresh" broadcast, whose index chooses a
 * poster image, a multi-image send or a web link. Each path runs through requestPermission, and
 * permissionSuccess request codes 1 to 4 then call, share links, download or share images, so
 * state fields must be set before the request that reads them.
 */
package com.velnono.zcsk.activity.rent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.AddPhotoActivity;
import com.velnono.zcsk.activity.old.ChooseShareActivity;
import com.velnono.zcsk.activity.old.FangYuanZhouActivity;
import com.velnono.zcsk.activity.old.HuiFuPingLunActivity;
import com.velnono.zcsk.activity.old.JiMiInfoActivity;
import com.velnono.zcsk.activity.old.LunBoDetailsActivity;
import com.velnono.zcsk.activity.old.TotalPingLunActivity;
import com.velnono.zcsk.activity.old.YeWuYuanInfoActivity;
import com.velnono.zcsk.activity.old.bean.ShareBean;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.ShareUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.CircleImageView;
import com.velnono.zcsk.view.LocationLinearLayout;
import com.velnono.zcsk.view.ObservableScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the banner's page listener, to move the indicator dots, and as the scroll view's
 * listener, to fade the title bar over the banner.
 */
public class RentHouseDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ObservableScrollView.ScrollViewListener {
    /**
     * Controller of the most recently built video page; videoHandler writes the generated
     * thumbnail into whichever controller this holds when the message arrives.
     */
    private TxVideoPlayerController controller;
    /**
     * When true, the download started by request code 3 is passed to shareHandler for sharing
     * instead of to handler; ShareTask sets it and each save clears it.
     */
    private boolean isShare;
    /**
     * True while the banner is expanded to full screen with the info block, bottom bar and title
     * bar hidden; the image tap and the video full-screen button both flip it.
     */
    boolean isAll;
    /**
     * Share target chosen in the bottom sheet: 1 is SHARE_MEDIA.WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ, 4
     * SINA; read later by permissionSuccess codes 2 and 4 and by umShareListener.
     */
    private int shareIndex;
    /**
     * Banner container height captured after the first layout pass; onScrollChanged scales the
     * title bar alpha against it.
     */
    private int imageHeight;
    /**
     * Link shared by request code 2; only index 3 or 4 assigns it, so other index values reuse
     * whatever was built last.
     */
    private String shareUrl;
    NiceVideoPlayer niceVideoPlayer;
    /**
     * Listing fields keyed by server name; empty until GetDataTask succeeds, so handlers that read
     * it earlier get null values.
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * Comments shown in linearPing; PingLunListTask replaces the whole list and the row click
     * listeners look entries up by position.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Adverts returned by GuangGaoTask; only the first entry is ever displayed or opened.
     */
    private List<Map<String, String>> listPic = new ArrayList<>();
    /**
     * Started only after GetDataTask finds coordinates; with a scan span of 0 it delivers one fix
     * to myListener.
     */
    public LocationClient mLocationClient;
    public BDLocationListener myListener = new MyLocationListener();
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Chooses the ".mp4" or ".jpg" extension of the file written by the request code 3 download.
     */
    private boolean isVideo;
    /**
     * True when the title bar is fully opaque, past the banner; ShouCangTask uses it to pick the
     * black or white icon after unfavouriting.
     */
    private boolean shouImg;
    /**
     * QR code dialog shown by showDialogTop.
     */
    Dialog dialogx;
    private LinearLayout shareWx;
    private LinearLayout shareWb;
    private LinearLayout shareWxC;
    private LinearLayout shareQQ;
    private LinearLayout cancle;
    private ImageView imageWx;
    private TextView txtWx;
    /**
     * Layout params restoring the scroll view to full size when the banner collapses.
     */
    LinearLayout.LayoutParams sp;
    /**
     * Layout params for the banner container: 220dp when collapsed, match-parent when expanded.
     */
    LinearLayout.LayoutParams sp_params;
    LinearLayout ll_main_dot;
    /**
     * Banner pager; its adapter is set in initBanner only when bannerList has entries.
     */
    ViewPager vp_main;
    BannerAdapter bannerAdapter;
    /**
     * Label shown above the listing position on the map.
     */
    InfoWindow mInfoWindow;
    /**
     * Mirrors the server's IsFavorite flag and is flipped by a successful ShouCangTask, so it also
     * decides which endpoint the next tap calls.
     */
    private boolean isFavorite;
    /**
     * Share mode taken from the "share.refresh" broadcast: 1 makes a poster, 2 sends several
     * images, and the remaining values share a web link whose path depends on 3 or 4.
     */
    private int index;
    // 评论发表后刷新评论列表
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing both the data list and the rows before reloading keeps the old comment rows
            // from staying above the new ones.
            dataList.clear();
            linearPing.removeAllViews();
            new PingLunListTask().execute();
        }
    };
    /**
     * Opens the share sheet when another screen broadcasts "share.refresh"; the "index" extra must
     * be present or getExtras and getInt fail.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored before the sheet is built because showDialogBottomShare reads index for the
            // icon styling and every click branch.
            index = intent.getExtras().getInt("index");
            showDialogBottomShare(R.layout.share_dialog, RentHouseDetailsActivity.this);
            // Installs a VmPolicy built from a fresh builder, replacing any VM policy set earlier
            // in the process, before shared files are handed out as file URIs.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    };
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.shoucang)
    ImageView shoucang;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.topView)
    RelativeLayout topView;
    /**
     * Reports scroll offsets to onScrollChanged once the banner height is known.
     */
    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    /**
     * Banner container; its measured height becomes imageHeight and its layout params change when
     * the banner toggles full screen.
     */
    @BindView(R.id.relaView)
    RelativeLayout relaView;
    @BindView(R.id.ewmImg)
    ImageView ewmImg;
    /**
     * Photo upload entry, shown only for type "0" listings and only to the recorded uploader or
     * when no uploader is recorded.
     */
    @BindView(R.id.upImg)
    LinearLayout upImg;
    @BindView(R.id.imageHead)
    CircleImageView imageHead;
    /**
     * Shown when the listing's IsEnter flag is "1".
     */
    @BindView(R.id.yaoshi)
    ImageView yaoshi;
    /**
     * Shown when TenementHouseType is "0".
     */
    @BindView(R.id.ge)
    ImageView ge;
    /**
     * Holds the label "编号:" plus the number, and that whole text is what copy and the upload
     * screen receive.
     */
    @BindView(R.id.bianhao)
    TextView bianhao;
    /**
     * Bottom action bar, hidden for type "0" listings and when the banner is expanded.
     */
    @BindView(R.id.shopBottom)
    LinearLayout shopBottom;
    @BindView(R.id.linearPing)
    LinearLayout linearPing;
    @BindView(R.id.beizhu)
    TextView beizhu;
    @BindView(R.id.locationLinearLayout)
    LocationLinearLayout locationLinearLayout;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.imgGG)
    ImageView imgGG;
    @BindView(R.id.yuanyin)
    TextView yuanyin;

    @Override
    protected int setLayoutId() {
        // Supplies this screen's layout through the BaseActivity hook.
        return R.layout.rent_house_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册评论刷新和分享广播
        IntentFilter intentFilter = new IntentFilter("write.pinglun.finish.refresh.rent");
        // Both receivers registered here are unregistered in onDestroy, so the register and
        // unregister pairs must stay matched.
        registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter("share.refresh");
        registerReceiver(receiver1, intentFilter1);

        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // The location client is created here so that GetDataTask's onPostExecute can start it
        // without a null check.
        initMap();
        locationLinearLayout.setScrollView(scrollView);
        // The three tasks run independently and may finish in any order; only GetDataTask fills
        // mapList.
        new GetDataTask().execute();
        new PingLunListTask().execute();
        new GuangGaoTask().execute();
        //设置标题栏
        ViewTreeObserver vto = relaView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes the measurement one-time, and the scroll listener is
                // attached only after imageHeight holds a measured value.
                relaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = relaView.getHeight();
                scrollView.setScrollViewListener(RentHouseDetailsActivity.this);
            }
        });
    }

    @OnClick({R.id.toJiMiInfo, R.id.toFangYuanZhou, R.id.addPing, R.id.pingMore, R.id.callPhone, R.id.imageHead, R.id.toShouCang, R.id.toShare, R.id.toErWM, R.id.copy, R.id.imgGG, R.id.upImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upImg:
                // Opens the photo upload screen with the listing number text, the listing id and
                // type "2".
                Intent intentUpImg = new Intent(RentHouseDetailsActivity.this, AddPhotoActivity.class);
                intentUpImg.putExtra("houseNo", bianhao.getText().toString());
                intentUpImg.putExtra("id", getIntent().getStringExtra("id"));
                intentUpImg.putExtra("type", "2");
                startActivity(intentUpImg);
                break;
            case R.id.imgGG:
                // Only the first advert is linked, matching the single image GuangGaoTask loads
                // into imgGG.
                if (listPic != null && listPic.size() > 0) {
                    Intent intentGG = new Intent(this, LunBoDetailsActivity.class);
                    intentGG.putExtra("title", listPic.get(0).get("ImgName"));
                    intentGG.putExtra("link", listPic.get(0).get("LinkUrl"));
                    startActivity(intentGG);
                }
                break;
            case R.id.toErWM:
                showDialogTop(R.layout.item_erwm);
                break;
            case R.id.addPing:
                // Opens the comment editor for this listing and its owner; after a comment is
                // written, a "write.pinglun.finish.refresh.rent" broadcast would reload the
                // preview through receiver.
                Intent intentP = new Intent(RentHouseDetailsActivity.this, WritePingLunRentActivity.class);
                intentP.putExtra("id", getIntent().getStringExtra("id"));
                intentP.putExtra("userId", mapList.get("HouseUserId"));
                startActivity(intentP);
                break;
            case R.id.pingMore:
                // The full comment list opens with type "3" and the owner id; this screen only
                // previews two comments.
                Intent intentAllP = new Intent(RentHouseDetailsActivity.this, TotalPingLunActivity.class);
                intentAllP.putExtra("id", getIntent().getStringExtra("id"));
                intentAllP.putExtra("type", "3");
                intentAllP.putExtra("userId", mapList.get("HouseUserId"));
                startActivity(intentAllP);
                break;
            case R.id.copy:
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole label text, including the "编号:" prefix added by GetDataTask.
                copy.setText(bianhao.getText().toString());
                showTip("编号复制成功");
                break;
            case R.id.imageHead:
                // Opens the profile of the listing's owner, taken from HouseUserId.
                Intent intentUser = new Intent(RentHouseDetailsActivity.this, YeWuYuanInfoActivity.class);
                intentUser.putExtra("userId", mapList.get("HouseUserId"));
                startActivity(intentUser);

                break;
            case R.id.toShouCang:
                //房源收藏
                new ShouCangTask().execute();
                break;
            // Opens the related screen with the listing id and type "2".
            case R.id.toFangYuanZhou:
                Intent intent = new Intent(this, FangYuanZhouActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.toShare:
                //分享出去
                if (StringUtil.stringNotNull(mapList.get("DistrictName"))) {
                    Intent intentshare = new Intent(this, ChooseShareActivity.class);
                    // Builds plain text from the listing and the signed-in user, e.g. 3 rooms, 2
                    // halls, 1 bath gives "户型：3室2厅1卫", followed by floor, area, rent and contact
                    // lines.
                    String content = "小区：" + mapList.get("DistrictName") + "\n户型：" + mapList.get("SeveralRooms") + "室"
                            + mapList.get("SeveralHalls") + "厅" + mapList.get("SeveralWei") + "卫\n楼层：" + mapList.get("PlaceStorey") + "层\n面积：" + mapList.get("Acreage") + "m²" + "\n租金：" + mapList.get("Rent") + "元/月\n"
                            + "联系人：" + getCurrentUser().getRealName() + "\n联系电话：" + getCurrentUser().getPhone();
                    intentshare.putExtra("content", content);
                    startActivity(intentshare);
                } else {
                    showTip("房源数据初始化，请稍后...");
                }
                break;
            case R.id.toJiMiInfo:
                // Because && binds tighter than ||, access is granted when the company flag is "1"
                // and the user either has "1" in QuanXian or is "老板", or when the listing type is
                // "0", or when the user owns the listing.
                if ("1".equals(mapList.get("isCorporateCompetence")) && (getCurrentUser().getQuanXian().indexOf("1") != -1 || getCurrentUser().getPositions().equals("老板"))
                        || "0".equals(mapList.get("TenementHouseType"))
                        || getCurrentUser().getID().equals(mapList.get("HouseUserId"))) {
                    Intent intentJiMi = new Intent(RentHouseDetailsActivity.this, JiMiInfoActivity.class);
                    intentJiMi.putExtra("id", getIntent().getStringExtra("id"));
                    intentJiMi.putExtra("xiaoqu", mapList.get("DistrictName"));
                    intentJiMi.putExtra("type", "2");
                    startActivity(intentJiMi);
                } else {
                    showTip("您没有相关权限");
                }
                break;
            case R.id.callPhone:
                // Confirming asks for CALL_PHONE under request code 1; the call itself is placed
                // in permissionSuccess.
                showDialog("联系经纪人",mapList.get("phone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                });

                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {   //设置标题的背景颜色
            topView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon);
            if (isFavorite) {
                shoucang.setImageResource(R.drawable.shoucang_press);
            } else {
                shoucang.setImageResource(R.drawable.shoucang_white);
            }
            share.setImageResource(R.drawable.fenxiang);
            shouImg = false;
        } else if (y > 0 && y <= imageHeight) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Alpha grows linearly with the offset: with imageHeight 600 and y 150, scale is 0.25
            // and alpha 63.75, cast to 63.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            topView.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon);
            if (isFavorite) {
                shoucang.setImageResource(R.drawable.shoucang_press);
            } else {
                shoucang.setImageResource(R.drawable.shoucang_white);
            }
            share.setImageResource(R.drawable.fenxiang);
            shouImg = false;
        } else {    //滑动到banner下面设置普通颜色
            // Past the banner the bar is fully opaque white, so the icons switch to their black
            // variants and shouImg records that state.
            topView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon_black);
            if (isFavorite) {
                shoucang.setImageResource(R.drawable.shoucang_press);
            } else {
                shoucang.setImageResource(R.drawable.shoucang_black);
            }
            share.setImageResource(R.drawable.fenxiang_black);
            shouImg = true;
        }
    }

    private void initMap() {
        // Configures the location client for a single high-accuracy fix with address data in
        // bd09ll coordinates; the fix supplies only an accuracy radius, because the listener
        // places the marker at the listing's own coordinates.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setScanSpan(0);//0即仅定位一次
        option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        option.setOpenGps(true);//设置是否使用gps
        option.setAddrType("all");//设置返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings(); //获取UiSettings对象
        uiSettings.setCompassEnabled(false);//设置指南针
        uiSettings.setRotateGesturesEnabled(false);//设置地图旋转
        // Location display must be on for setMyLocationData in MyLocationListener to draw the
        // marker.
        mBaiduMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Map view and location client are shut down with the screen, and both receivers are
        // unregistered so later broadcasts no longer reach this activity.
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is kept in step with the activity lifecycle, resuming here and pausing in
        // onPause.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // ACTION_CALL dials directly, then CallPhoneRecordTask is started with "2" and the
                // listing id.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mapList.get("phone")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                new CallPhoneRecordTask().execute("2", getIntent().getStringExtra("id"));
                break;
            case 2:
                // The link thumbnail is always the app's round launcher icon.
                UMImage image = new UMImage(this, R.mipmap.ic_launcher_round);
                if (index == 3) {
                    // The link carries the listing id and the current user's id; index 3 and 4
                    // choose different share paths.
                    shareUrl = "http://manager.example/Wechat/S_Share/Renting?id=" + getIntent().getStringExtra("id") + "&uid=" + getCurrentUser().getID();
                } else if (index == 4) {
                    shareUrl = "http://manager.example/Wechat/S_Share/RentingArticle?id=" + getIntent().getStringExtra("id") + "&uid=" + getCurrentUser().getID();
                }
                UMWeb web = new UMWeb(shareUrl);
                // Title example: district "A", area "89" and rent "2500" give "A，89m²，2500元/月".
                web.setTitle(mapList.get("DistrictName") + "，" + mapList.get("Acreage") + "m²，" + mapList.get("Rent") + "元/月");
                web.setThumb(image);
                // shareIndex picks the platform; any value outside 1 to 4 shares nothing.
                if (shareIndex == 1) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(web).share();
                } else if (shareIndex == 2) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(web).share();
                } else if (shareIndex == 3) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withMedia(web).share();
                } else if (shareIndex == 4) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withMedia(web).share();
                }
                break;
            case 3:
                // The download runs off the main thread and reports back with a Message: what 1
                // carries the file, what 2 means downLoad returned null.
                final boolean share = isShare;
                new Thread() {
                    public void run() {
                        String name = "";
                        if (isVideo) {
                            // A millisecond timestamp names the file so later downloads do not
                            // overwrite earlier ones; isVideo picks the extension.
                            name = System.currentTimeMillis() + ".mp4";
                        } else {
                            name = System.currentTimeMillis() + ".jpg";
                        }
                        File file = new File(PathUtil.getCameraTempPath(), name);
                        file = downLoad(downLoadPath, file.getAbsolutePath());
                        Message msg = Message.obtain();
                        if (file != null) {
                            msg.obj = file;
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        // isShare, as taken when this download started, routes the result: the
                        // poster flow goes to shareHandler, which asks for request code 4, and
                        // plain saves go to handler.
                        if (share) {
                            shareHandler.sendMessage(msg);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
                break;
            case 4:
                // file1 was set by shareHandler just before code 4 was requested; the image is
                // also used as its own thumbnail.
                UMImage image1 = new UMImage(RentHouseDetailsActivity.this, file1);
                image1.setThumb(image1);
                if (shareIndex == 1) {
                    // Every platform receives the same image with the text "合作卖房".
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                } else if (shareIndex == 2) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                } else if (shareIndex == 3) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                } else if (shareIndex == 4) {
                    new ShareAction(RentHouseDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                }
                break;
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped, leaving the map without a marker.
            if (location == null)
                return;
            TextView tv = new TextView(getApplicationContext());
            tv.setBackgroundResource(R.drawable.location_tips);
            tv.setPadding(30, 20, 30, 50);
            // The label is a plain TextView showing the district name over the location_tips
            // background.
            tv.setText(mapList.get("DistrictName"));
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.black));
            // GetDataTask starts the client only when Lat and Long are both non-empty, so this
            // code is reached with values present to parse.
            LatLng ll = new LatLng(Double.parseDouble(mapList
                    .get("Lat")), Double.parseDouble(mapList
                    .get("Long")));

            mInfoWindow = new InfoWindow(tv, ll, -5);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // The location dot is set to the listing's coordinates rather than the device's, so it
            // marks the house; only the accuracy radius comes from the device fix.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(Double.parseDouble(mapList
                            .get("Lat"))).longitude(Double.parseDouble(mapList
                            .get("Long"))).build();
            mBaiduMap.setMyLocationData(locData);
            //地图状态更新
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
            mBaiduMap.animateMapStatus(msu);
        }
    }

    public void showDialogTop(int layout) {
        // Shows the QR code image in a dialog; tapping it offers to save the image through the
        // request code 3 download.
        View view = getLayoutInflater().inflate(layout, null);
        ImageView erwmImgShow = (ImageView) view.findViewById(R.id.erwmImgShow);
        glide(RentHouseDetailsActivity.this, mapList.get("QRCode"), erwmImgShow, R.drawable.erweima);
        erwmImgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("提示", "保存到本地", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        // Download flags are set before the permission request because the
                        // download thread reads isVideo and downLoadPath when it runs.
                        isVideo = false;
                        isShare = false;
                        downLoadPath = mapList.get("QRCode");
                        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }
                });
            }
        });
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Holo light on API 11 and above; older devices use the default dialog theme.
            builder = new AlertDialog.Builder(RentHouseDetailsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(RentHouseDetailsActivity.this);
        }
        builder.setInverseBackgroundForced(true);  //强制反色
        builder.setView(view);
        dialogx = builder.show();
        dialogx.setCanceledOnTouchOutside(true);
        try {
            // Walks two parents up from contentDialog to clear the dialog frame's background; any
            // failure is ignored and the default background stays.
            View v = dialogx.getWindow().getDecorView().findViewById(R.id.contentDialog);
            View vParent1 = (View) v.getParent();
            View vParent2 = (View) vParent1.getParent();
            vParent2.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * Only onResult does anything: it reports the completed share with ShareHomeTask, sending the
     * listing id, "2" and a platform label.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            String name = null;
            // Each check also compares shareIndex, so the first matching branch wins: with
            // shareIndex 2 the label is "朋友圈" even when share_media is QQ.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE || shareIndex == 2) {
                name = "朋友圈";
            } else if (share_media == SHARE_MEDIA.WEIXIN || shareIndex == 1) {
                name = "微信";
            } else if (share_media == SHARE_MEDIA.QQ || shareIndex == 3) {
                name = "QQ";
            } else if (share_media == SHARE_MEDIA.SINA || shareIndex == 4) {
                name = "微博";
            }
            new ShareHomeTask().execute(getIntent().getStringExtra("id"), "2", name);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK receives the outcome returned by the
        // platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*——————————————————————————轮播图——————————————————————————————*/
    private void initBanner() {
        // Called only when bannerList has entries; the dots are hidden when the first item is a
        // video, which GetDataTask always puts first.
        ll_main_dot = (LinearLayout) findViewById(R.id.ll_main_dot);
        if (bannerList.get(0).toString().contains(".mp4")) {
            ll_main_dot.setVisibility(View.GONE);
        } else {
            ll_main_dot.setVisibility(View.VISIBLE);
        }
        // Each dot is 15×15 pixels with a 20-pixel gap to its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.rightMargin = 20;
        // 初始化小圆点
        tips = new ImageView[bannerList.size()];
        // One dot per banner item, with the first one selected to match page 0.
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            tips[i] = imageView;
            ll_main_dot.addView(imageView);
        }


        // update adopts bannerList itself rather than a copy, so the adapter and the dots read the
        // same list.
        bannerAdapter = new BannerAdapter();
        bannerAdapter.update(bannerList);
        vp_main.setAdapter(bannerAdapter);
        vp_main.setCurrentItem(0);
        vp_main.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions run far past the list size, so the selected page is reduced modulo the
        // size: with 3 items, position 7 selects dot 1.
        setImageBackground(position % bannerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds banner pages from a list of URLs, repeating them in a loop; URLs containing ".mp4"
     * become video players and the rest become Glide-loaded images.
     */
    public class BannerAdapter extends PagerAdapter {
        private List<String> imgUrls;

        public void update(List<String> resIds) {
            // Clears the previous list object before adopting the new reference, and a null
            // argument leaves the cleared old list in place.
            if (imgUrls != null) {
                imgUrls.clear();
            }
            if (resIds != null) {
                this.imgUrls = resIds;
            }
        }

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE once a list is set so the pager keeps scrolling forward
            // through repeated items, and 0 when there is no list.
            return imgUrls == null ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the open-ended position onto the list: with 4 URLs, position 9 shows URL 1.
            final String url = imgUrls.get(position % imgUrls.size());
            View view;
            // Any URL containing ".mp4" becomes a video page and every other URL an image page.
            if (!url.contains(".mp4")) {
                ImageView imageView = new ImageView(RentHouseDetailsActivity.this);
                view = imageView;
                // Images are scaled to fit inside the page, load with high priority and fall back
                // to banner_default on error.
                RequestOptions options = new RequestOptions()
                        .centerInside()
                        .error(R.mipmap.banner_default)
                        .priority(Priority.HIGH);
                Glide.with(RentHouseDetailsActivity.this).load(url).apply(options).into(imageView);
                container.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapsing back: the banner returns to 220dp, the info block and title
                        // bar reappear, and the bottom bar returns only for listings whose type is
                        // not "0", matching GetDataTask.
                        if (isAll) {
                            sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ToolUtil.dip2px(RentHouseDetailsActivity.this, 220.0F));
                            sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            isAll = false;
                            findViewById(R.id.infoView).setVisibility(View.VISIBLE);
                            if (!mapList.get("TenementHouseType").equals("0")) {
                                findViewById(R.id.shopBottom).setVisibility(View.VISIBLE);
                            }
                            topView.setVisibility(View.VISIBLE);
                            scrollView.setLayoutParams(sp);
                        } else {
                            // Expanding: the banner and scroll view fill the screen while the info
                            // block, bottom bar and title bar are hidden.
                            sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            isAll = true;
                            findViewById(R.id.infoView).setVisibility(View.GONE);
                            findViewById(R.id.shopBottom).setVisibility(View.GONE);
                            topView.setVisibility(View.GONE);
                            scrollView.setLayoutParams(sp_params);
                        }
                        // The banner container takes the params chosen above in both directions.
                        relaView.setLayoutParams(sp_params);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press offers to save this image; url is captured per page so each
                        // page saves its own picture.
                        showDialog("提示", "保存到本地", new PermissionsBaseActivity.onDialogClick() {
                            @Override
                            public void onClick() {
                                isVideo = false;
                                isShare = false;
                                downLoadPath = url;
                                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                            }
                        });
                        return true;
                    }
                });
            } else {
                // Player type 222 and a fresh controller are set per video page; the controller
                // field then refers to this newest one.
                niceVideoPlayer = new NiceVideoPlayer(RentHouseDetailsActivity.this);
                niceVideoPlayer.setPlayerType(222);
                niceVideoPlayer.setUp(url, null);
                controller = new TxVideoPlayerController(RentHouseDetailsActivity.this);

                // The thumbnail is generated off the main thread and handed to videoHandler, which
                // sets it on the controller's image view.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 生成视频缩略图
                        Message msg = new Message();
                        msg.obj = createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
                        videoHandler.sendMessage(msg);
                    }
                }).start();


                // The player's full-screen button runs the same expand and collapse toggle as
                // tapping an image page.
                controller.mFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAll) {
                            sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ToolUtil.dip2px(RentHouseDetailsActivity.this, 220.0F));
                            sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            isAll = false;
                            findViewById(R.id.infoView).setVisibility(View.VISIBLE);
                            if (!mapList.get("TenementHouseType").equals("0")) {
                                findViewById(R.id.shopBottom).setVisibility(View.VISIBLE);
                            }
                            topView.setVisibility(View.VISIBLE);
                            scrollView.setLayoutParams(sp);
                        } else {
                            sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            isAll = true;
                            findViewById(R.id.infoView).setVisibility(View.GONE);
                            findViewById(R.id.shopBottom).setVisibility(View.GONE);
                            topView.setVisibility(View.GONE);
                            scrollView.setLayoutParams(sp_params);
                        }
                        relaView.setLayoutParams(sp_params);
                    }
                });
                // A long press on the video offers to save it, setting isVideo so the file gets
                // the ".mp4" extension.
                controller.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDialog("提示", "保存到本地", new PermissionsBaseActivity.onDialogClick() {
                            @Override
                            public void onClick() {
                                isVideo = true;
                                isShare = false;
                                downLoadPath = url;
                                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                            }
                        });
                        return true;
                    }
                });
                niceVideoPlayer.setController(controller);
                container.addView(niceVideoPlayer);
                view = niceVideoPlayer;
            }

            // The added page itself is returned as the key, which isViewFromObject and destroyItem
            // rely on.
            return view;
        }

    }

    /**
     * Runs on the main thread and puts the thumbnail into whatever controller holds at that
     * moment.
     */
    private Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            controller.imageView().setImageBitmap((Bitmap) (msg.obj));
        }
    };
    // 指示点
    private ImageView[] tips;
    // 定义的几个指示点未选中和选中的背景
    private int mIndicatorSelectedResId = R.drawable.radiu_blue;
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;

    /**
     * Highlights the dot for the selected item and hides the dot row when item 0 is selected and
     * the first entry is a video; the visibility is set on every pass of the loop with the same
     * result.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (selectItems == 0) {
                if (bannerList.get(0).toString().contains(".mp4")) {
                    ll_main_dot.setVisibility(View.GONE);
                } else {
                    ll_main_dot.setVisibility(View.VISIBLE);
                }
            } else {
                ll_main_dot.setVisibility(View.VISIBLE);
            }
            if (i == selectItems) {
                tips[i].setImageResource(mIndicatorSelectedResId);
            } else {
                tips[i].setImageResource(mIndicatorUnselectedResId);
            }
        }
    }

    /**
     * Banner sources in display order: the video, if any, then the TenementImg and TenementImg2
     * images; GetDataTask appends to it and never clears it.
     */
    List<String> bannerList = new ArrayList<>();

    /**
     * Toggles the favourite state on the server: cancel sends "houseId", while adding sends "id",
     * to different endpoints.
     */
    class ShouCangTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                String json;
                if (isFavorite) {
                    map.put("houseId", getIntent().getStringExtra("id"));
                    json = HttpUtil.doPost(RentHouseDetailsActivity.this, "TenementHouse/CancelTenementFavorite", map);
                } else {
                    map.put("id", getIntent().getStringExtra("id"));
                    json = HttpUtil.doPost(RentHouseDetailsActivity.this, "TenementHouse/TenementFavorite", map);
                }
                // A server refusal becomes the server's own message, and only a success yields
                // "success".
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }

            } catch (Exception e) {
                // The failure text reflects the direction that was attempted.
                if (isFavorite) {
                    result = "房源取消收藏失败";
                } else {
                    result = "房源收藏失败";
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success isFavorite flips; after unfavouriting, the icon follows shouImg so it
            // matches the current title bar colour.
            if (result.equals("success")) {
                if (isFavorite) {
                    showTip("房源取消收藏成功");
                    if (shouImg) {
                        shoucang.setImageResource(R.drawable.shoucang_black);
                    } else {
                        shoucang.setImageResource(R.drawable.shoucang_white);
                    }
                    isFavorite = false;
                } else {
                    showTip("房源收藏成功");
                    shoucang.setImageResource(R.drawable.shoucang_press);
                    isFavorite = true;
                }
            } else {
                // Any other result, including the server's message, is shown as a tip.
                showTip(result);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the video player when the screen stops, so playback does not continue in the
        // background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the first chance to handle back, such as leaving its full
        // screen, and only an unhandled press closes the screen.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Loads a preview of the comments: page "1" with row "2" asks for at most two, and rebuilds
     * linearPing from them.
     */
    class PingLunListTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fyId", getIntent().getStringExtra("id"));
                map.put("page", "1");
                map.put("row", "2");
                String json = HttpUtil.doPost(RentHouseDetailsActivity.this, "TenementHouse/GetCommentList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // dataList is replaced by the server's list; a null or empty list returns the
                // server message, and onPostExecute then adds nothing.
                dataList = actionResult.getResultList();
                if (dataList != null && dataList.size() > 0) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }

            } catch (Exception e) {
            }
            // An exception leaves the result "", which onPostExecute treats as nothing to show.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    for (int i = 0; i < dataList.size(); i++) {
                        View pingView = LayoutInflater.from(RentHouseDetailsActivity.this).inflate(R.layout.item_pinglun, null);
                        final ImageView imageHead = (ImageView) pingView.findViewById(R.id.imageHead);
                        TextView txtHuiFu = (TextView) pingView.findViewById(R.id.txtHuiFu);
                        TextView txtDeleteHui = (TextView) pingView.findViewById(R.id.txtDeleteHui);
                        TextView txtDelete = (TextView) pingView.findViewById(R.id.txtDelete);
                        LinearLayout linearHuiFu = (LinearLayout) pingView.findViewById(R.id.linearHuiFu);
                        LinearLayout lineaStatus = (LinearLayout) pingView.findViewById(R.id.lineaStatus);

                        // The status row is shown by default and hidden below unless Reason is
                        // "2", "3" or "4", which map to their labels.
                        lineaStatus.setVisibility(View.VISIBLE);
                        glide(RentHouseDetailsActivity.this, dataList.get(i).get("HeadIcon"), imageHead, R.drawable.icon_head);
                        setTextView(R.id.pingName, dataList.get(i).get("CreatUserName"), pingView);
                        setTextView(R.id.pingTime, ToolUtil.timeToStr(dataList.get(i).get("CreatUserTime"), "yyyy-MM-dd HH:mm:ss"), pingView);
                        setTextView(R.id.pingTxt, dataList.get(i).get("Contents"), pingView);

                        if (dataList.get(i).get("Reason").equals("2")) {
                            setTextView(R.id.txtStatus, "已租", pingView);
                        } else if (dataList.get(i).get("Reason").equals("3")) {
                            setTextView(R.id.txtStatus, "房源虚假", pingView);
                        } else if (dataList.get(i).get("Reason").equals("4")) {
                            setTextView(R.id.txtStatus, "房源重复", pingView);
                        } else {
                            lineaStatus.setVisibility(View.GONE);
                        }
                        // Only the first entry of the reply list is shown; an existing reply hides
                        // the reply button, and only the reply's author sees its delete button.
                        if (ToolUtil.jsonToList(dataList.get(i).get("CommentList")) != null && ToolUtil.jsonToList(dataList.get(i).get("CommentList")).size() > 0) {
                            linearHuiFu.setVisibility(View.VISIBLE);
                            setTextView(R.id.huiName, ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyRealName"), pingView);
                            setTextView(R.id.huiTime, ToolUtil.timeToStr(ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyTime"), "yyyy-MM-dd HH:mm:ss"), pingView);
                            setTextView(R.id.huiTxt, ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("Contents"), pingView);
                            txtHuiFu.setVisibility(View.GONE);
                            if (ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyUserId").equals(getCurrentUser().getID())) {
                                txtDeleteHui.setVisibility(View.VISIBLE);
                            } else {
                                txtDeleteHui.setVisibility(View.GONE);
                            }

                        } else {
                            linearHuiFu.setVisibility(View.GONE);
                            // With no reply yet, only the listing owner gets the reply button.
                            if (getCurrentUser().getID().equals(mapList.get("HouseUserId"))) {
                                txtHuiFu.setVisibility(View.VISIBLE);
                            } else {
                                txtHuiFu.setVisibility(View.GONE);
                            }
                        }
                        // Only the comment's author sees the delete button.
                        if (dataList.get(i).get("CreatUserId").equals(getCurrentUser().getID())) {
                            txtDelete.setVisibility(View.VISIBLE);
                        } else {
                            txtDelete.setVisibility(View.GONE);
                        }
                        linearPing.addView(pingView);
                        // The loop index is copied to a final variable so each row's listeners
                        // look up their own entry.
                        final int finalI = i;
                        txtHuiFu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(RentHouseDetailsActivity.this, HuiFuPingLunActivity.class);
                                intent.putExtra("id", dataList.get(finalI).get("Id"));
                                intent.putExtra("type", "3");
                                startActivity(intent);
                            }
                        });

                        txtDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                                    @Override
                                    public void onClick() {
                                        // "0" marks a main comment for DeleteZhuTask, while the
                                        // reply button below passes the reply id with "1".
                                        new DeleteZhuTask().execute(dataList.get(finalI).get("Id"), "0");
                                    }
                                });
                            }
                        });
                        txtDeleteHui.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                                    @Override
                                    public void onClick() {
                                        new DeleteZhuTask().execute(ToolUtil.jsonToList(dataList.get(finalI).get("CommentList")).get(0).get("Id"), "1");
                                    }
                                });
                            }
                        });
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    class DeleteZhuTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // Stays the default failure text when the request throws.
            String result = "删除评论失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                String json;
                // params[0] is the comment id and params[1] its kind: "0" deletes a main comment
                // with key "zId", and anything else deletes a reply with key "id" at another
                // endpoint.
                if (params[1].equals("0")) {
                    map.put("zId", params[0]);
                    json = HttpUtil.doPost(RentHouseDetailsActivity.this, "TenementHouse/TenementDeleteComment", map);
                } else {
                    map.put("id", params[0]);
                    json = HttpUtil.doPost(RentHouseDetailsActivity.this, "SecondHandHouse/DelComment", map);
                }
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After a deletion the preview is rebuilt from scratch, the same way the comment
            // broadcast does it.
            if (result.equals("success")) {
                showTip("删除评论成功");
                dataList.clear();
                linearPing.removeAllViews();
                new PingLunListTask().execute();
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Off the main thread, saves each URL in imageUris, at most nine, through ShareUtil and sends
     * them with ACTION_SEND_MULTIPLE; flag 1 and 2 name two activities of one package, 3 an
     * activity of another package, and 4 only a package.
     */
    private void shareImage(final int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // files is cleared first so a repeated share does not resend copies from an
                // earlier attempt.
                files.clear();
                try {
                    for (int i = 0; i < imageUris.size(); i++) {
                        File file;
                        file = ShareUtil.saveImageToSdCard(RentHouseDetailsActivity.this, String.valueOf(imageUris.get(i)));
                        files.add(file);
                    }
                    Intent intent = new Intent();
                    if (flag == 1) {
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                    } else if (flag == 2) {
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                    } else if (flag == 3) {
                        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                    } else if (flag == 4) {
                        intent.setPackage("com.sina.weibo");
                    }
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType(("image/*"));
                    // This local list shadows the field and holds file URIs of the saved copies,
                    // not the remote URLs.
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (File f : files) {
                        imageUris.add(Uri.fromFile(f));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(intent);
                } catch (Exception e) {
                    // Failures in saving or launching are only printed; nothing is shown to the
                    // user.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void showDialogBottomShare(int layoutView, Context context) {
        // Builds the share sheet; with index 2 the moments option is greyed, because in that mode
        // tapping it only shows a tip.
        viewBottom = this.getLayoutInflater().inflate(layoutView, null);
        shareWx = (LinearLayout) viewBottom.findViewById(R.id.shareWx);
        shareWb = (LinearLayout) viewBottom.findViewById(R.id.shareWb);
        shareWxC = (LinearLayout) viewBottom.findViewById(R.id.shareWxC);
        shareQQ = (LinearLayout) viewBottom.findViewById(R.id.shareQQ);
        cancle = (LinearLayout) viewBottom.findViewById(R.id.cancle);
        imageWx = (ImageView) viewBottom.findViewById(R.id.imageWx);
        txtWx = (TextView) viewBottom.findViewById(R.id.txtWx);
        if (index == 2) {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle_hui);
            txtWx.setTextColor(getResources().getColor(R.color.wx_c));
        } else {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle);
            txtWx.setTextColor(getResources().getColor(R.color.black));
        }

        //自定义一个style,使得背景透明
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewBottom, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window starts at x 0 with y equal to the display height, at full width and content
        // height.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // shareIndex is set before branching because every later step, including
                // umShareListener, reads it.
                shareIndex = 1;
                if (index == 1) {
                    // index 1 creates a poster on the server, index 2 sends the images directly,
                    // and any other index goes through request code 2 for a web link.
                    new ShareTask().execute();
                } else if (index == 2) {
                    shareImage(1);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        shareWxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the sheet is dismissed only on the paths that go on; in mode 2 it stays
                // open with a tip.
                shareIndex = 2;
                if (index == 1) {
                    dialog.dismiss();
                    new ShareTask().execute();
                } else if (index == 2) {
                    showTip("暂不支持分享多图至朋友圈");
                } else {
                    dialog.dismiss();
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareIndex = 3;
                if (index == 1) {
                    new ShareTask().execute();
                } else if (index == 2) {
                    shareImage(3);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        shareWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareIndex = 4;
                if (index == 1) {
                    new ShareTask().execute();
                } else if (index == 2) {
                    shareImage(4);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * URL read by the request code 3 download; the QR dialog, a banner long press or ShareTask's
     * poster path sets it.
     */
    private String downLoadPath = "";


    /**
     * Local copies made by shareImage, rebuilt on each call.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Remote image URLs collected by GetDataTask, capped at nine, which shareImage sends.
     */
    ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Downloaded poster waiting for request code 4.
     */
    File file1;
    /**
     * Handles the download result for the poster flow: a file stores file1 and asks for request
     * code 4, while a failure (what 2) is dropped without a tip.
     */
    public Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    file1 = (File) msg.obj;
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                    break;
            }
        }
    };

    //*—————底部广告_—————————————————————
    class GuangGaoTask extends AsyncTask {

        /**
         * Fetches adverts with mark "2" and keeps the list for imgGG and its click.
         */
        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mark", "2");
                String json = HttpUtil.doPost(RentHouseDetailsActivity.this, "Basis/Advertisement", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    listPic = actionResult.getResultList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    // An empty list shows the default background, while a failed request leaves
                    // imgGG as it was.
                    if (listPic.size() > 0) {
                        glide(RentHouseDetailsActivity.this, listPic.get(0).get("ShowImg"), imgGG, R.drawable.details_bg);
                    } else {
                        imgGG.setImageResource(R.drawable.details_bg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "获取房源详细信息失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(RentHouseDetailsActivity.this, "TenementHouse/TenementDeleteDetails", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    // mapList is replaced as a whole, so readers see either the empty initial map
                    // or the full listing.
                    mapList = actionResult.getMapList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    // The one-shot location request starts only when both coordinates are present,
                    // and its listener then shows the listing on the map.
                    if (StringUtil.stringNotNull(mapList.get("Lat")) && StringUtil.stringNotNull(mapList.get("Long"))) {
                        mLocationClient.start();
                    }
                    if (mapList.get("IsFavorite").equals("1")) {
                        isFavorite = true;
                        shoucang.setImageResource(R.drawable.shoucang_press);
                    } else {
                        isFavorite = false;
                        shoucang.setImageResource(R.drawable.shoucang_white);
                    }
                    // Type "0" listings hide the bottom bar and show the upload button when no
                    // uploader is recorded or the current user is that uploader; other types show
                    // the bar and hide the button.
                    if (mapList.get("TenementHouseType").equals("0")) {
                        shopBottom.setVisibility(View.GONE);
                        if (StringUtil.stringNotNull(mapList.get("ImgRecordId"))) {
                            if (mapList.get("ImgRecordId").equals(getCurrentUser().getID())) {
                                upImg.setVisibility(View.VISIBLE);
                            } else {
                                upImg.setVisibility(View.GONE);
                            }
                        } else {
                            upImg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        shopBottom.setVisibility(View.VISIBLE);
                        upImg.setVisibility(View.GONE);
                    }
                    glide(RentHouseDetailsActivity.this, mapList.get("QRCode"), ewmImg, R.drawable.erweima);
                    glide(RentHouseDetailsActivity.this, mapList.get("HeadIcon"), imageHead, R.drawable.icon_head);
                    setTextView(R.id.userName, mapList.get("HouseUser"));
                    setTextView(R.id.xinYongCore, "信用分: " + mapList.get("CreditScore"));
                    setTextView(R.id.xiaoqu, mapList.get("DistrictName"));
                    // Rent is parsed as a number and truncated for display: "2500.5" becomes
                    // "2500元/月".
                    setTextView(R.id.money, Double.valueOf(mapList.get("Rent")).intValue() + "元/月");

                    if (mapList.get("IsEnter").equals("1")) {
                        yaoshi.setVisibility(View.VISIBLE);
                    } else {
                        yaoshi.setVisibility(View.GONE);
                    }
                    if (mapList.get("TenementHouseType").equals("0")) {
                        ge.setVisibility(View.VISIBLE);
                    } else {
                        ge.setVisibility(View.GONE);
                    }
                    setTextView(R.id.dianji, mapList.get("OnclickNum") + "次点击");
                    setTextView(R.id.bianhao, "编号:" + mapList.get("HousingSourceNo"));
                    if (StringUtil.stringNotNull(mapList.get("CreaterTime"))) {
                        // Shows only the first ten characters of CreaterTime, which needs at least
                        // ten characters.
                        setTextView(R.id.time, mapList.get("CreaterTime").substring(0, 10));
                    }
                    setTextView(R.id.louceng, mapList.get("PlaceStorey") + "层/共" + mapList.get("AllStorey") + "层");
                    setTextView(R.id.mianji, mapList.get("Acreage") + "㎡");
                    setTextView(R.id.huxing, mapList.get("SeveralRooms") + "室" + mapList.get("SeveralHalls")
                            + "厅" + mapList.get("SeveralWei") + "卫");

                    setTextView(R.id.fukuanfangshi, mapList.get("ModeOfPayment"));
                    setTextView(R.id.zhuangxiu, mapList.get("DecorationState"));
                    setTextView(R.id.chaoxiang, mapList.get("Orientations"));
                    setTextView(R.id.chuzufangshi, mapList.get("RentalMode"));

                    if (StringUtil.stringNotNull(mapList.get("LadderDoor"))) {
                        // "2,4" becomes "2梯4户"; the value needs at least two comma-separated
                        // parts.
                        setTextView(R.id.tihu, mapList.get("LadderDoor").split(",")[0] + "梯" + mapList.get("LadderDoor").split(",")[1] + "户");
                    }
                    setTextView(R.id.leixing, mapList.get("HousingType"));
                    setTextView(R.id.quyu, mapList.get("District"));
                    setTextView(R.id.zuqi, mapList.get("ShortTenancy"));
                    setTextView(R.id.niandai, mapList.get("CompletionAge") + "年");

                    if (StringUtil.stringNotNull(mapList.get("Remarks"))) {
                        beizhu.setVisibility(View.VISIBLE);
                        setTextView(R.id.beizhu, "备注:" + mapList.get("Remarks"));
                    } else {
                        beizhu.setVisibility(View.GONE);
                    }
                    if (StringUtil.stringNotNull(mapList.get("TenementCause"))) {
                        yuanyin.setVisibility(View.VISIBLE);
                        setTextView(R.id.yuanyin, "原因:" + mapList.get("TenementCause"));
                    } else {
                        yuanyin.setVisibility(View.GONE);
                    }
                    // Facilities are a comma-separated list shown as tags, and an empty value
                    // gives an empty tag list.
                    List<String> datas = new ArrayList<>();
                    if (StringUtil.stringNotNull(mapList.get("SupportingFacilities"))) {
                        datas = Arrays.asList(mapList.get("SupportingFacilities").split(","));
                    }
                    TagAdapter<String> adapter = new TagAdapter<String>(datas) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView inflate = (TextView) LayoutInflater.from(RentHouseDetailsActivity.this).inflate(R.layout.item_grid_peitao, parent, false);
                            inflate.setText(s);
                            return inflate;
                        }
                    };
                    tagFlowLayout.setAdapter(adapter);


                    // The video is added first so banner item 0 is the video, which is what hides
                    // the dot row in initBanner.
                    if (StringUtil.stringNotNull(mapList.get("TenementVideo"))) {
                        bannerList.add(mapList.get("TenementVideo"));
                    }
                    if (StringUtil.stringNotNull(mapList.get("TenementImg"))) {
                        List<String> list = Arrays.asList(mapList.get("TenementImg").split(","));
                        for (int i = 0; i < list.size(); i++) {
                            // Every image reaches the banner, but only the first nine across both
                            // fields are kept for multi-image sharing: with 6 in TenementImg and 5
                            // in TenementImg2, imageUris gets 9 and bannerList gets 11.
                            if (imageUris.size() < 9) {
                                imageUris.add(Uri.parse(list.get(i)));
                            }
                            bannerList.add(list.get(i));
                        }
                    }
                    if (StringUtil.stringNotNull(mapList.get("TenementImg2"))) {
                        List<String> list = Arrays.asList(mapList.get("TenementImg2").split(","));
                        for (int i = 0; i < list.size(); i++) {
                            if (imageUris.size() < 9) {
                                imageUris.add(Uri.parse(list.get(i)));
                            }
                            bannerList.add(list.get(i));
                        }
                    }

                    // With no media the pager keeps no adapter and shows banner_default as its
                    // background.
                    if (bannerList != null && bannerList.size() > 0) {
                        initBanner();
                    } else {
                        vp_main.setBackgroundResource(R.mipmap.banner_default);
                    }

                } else {
                    showTip(result);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Asks the server for a poster of this listing with HouseType "3" and reads the poster's
     * template path from the same JSON through ShareBean.
     */
    class ShareTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("HouseId", getIntent().getStringExtra("id"));
                map.put("HouseType", "3");
                String json = HttpUtil.doPost(RentHouseDetailsActivity.this, "Share/CreatePoster", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    downLoadPath = new Gson().fromJson(json, ShareBean.class).getTemplatePath();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Marks the download as an image for sharing, so the code 3 download ends in
                // shareHandler and then in request code 4.
                isVideo = false;
                isShare = true;
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                // Any failure, including an exception that leaves the result "", is shown as a
                // tip.
                showTip(result);
            }
        }
    }
}
