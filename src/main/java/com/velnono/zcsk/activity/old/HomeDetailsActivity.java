/*
 * Shows the full record of one second-hand house listing, identified by the "id" extra of the
 * launching intent, and offers actions on it. onCreate starts three independent background
 * requests: listing details into mapList, the first comments into dataList, and an advert into
 * listPic. When the details arrive they fill the text views, the feature tags, the map marker and
 * an endlessly paging banner of one optional video followed by images. Most click handlers read
 * mapList, so they depend on that load having finished. Share and download choices are stored in
 * fields (index, shareIndex, isVideo, isShare, downLoadPath) before a permission request, and
 * permissionSuccess reads them back by request code.
 */
package com.velnono.zcsk.activity.old;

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
 * Acts as the banner's page-change listener, to move the indicator dots, and as the scroll
 * listener that fades the top bar in over the header image.
 */
public class HomeDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,ObservableScrollView.ScrollViewListener{
    /**
     * After loading it holds "编号:" followed by the listing number, so the copy button and the
     * upload screen receive that prefix as well.
     */
    @BindView(R.id.bianhao)
    TextView bianhao;
    @BindView(R.id.xue)
    ImageView xue;
    @BindView(R.id.xuequ)
    TextView xuequ;
    @BindView(R.id.yaoshi)
    ImageView yaoshi;
    @BindView(R.id.ge)
    ImageView ge;
    @BindView(R.id.diya)
    TextView diya;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.ewmImg)
    ImageView ewmImg;
    @BindView(R.id.imageHead)
    CircleImageView imageHead;
    @BindView(R.id.linearPing)
    LinearLayout linearPing;
    @BindView(R.id.imgGG)
    ImageView imgGG;
    @BindView(R.id.relaView)
    RelativeLayout relaView;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.shoucang)
    ImageView shouCang;
    @BindView(R.id.shopBottom)
    LinearLayout shopBottom;
    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    @BindView(R.id.beizhu)
    TextView beizhu;
    @BindView(R.id.yuanyin)
    TextView yuanyin;
    @BindView(R.id.topView)
    RelativeLayout topView;
    @BindView(R.id.upImg)
    LinearLayout upImg;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.locationLinearLayout)
    LocationLinearLayout locationLinearLayout;

    /**
     * Starts empty, so every get returns null until GetDataTask replaces the whole map with the
     * server's fields. Handlers that call equals on a value need the load to have succeeded first.
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * Holds the comment rows on screen. PingLunListTask replaces the list, and the row click
     * listeners index into it when clicked, not when built.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Advert entries from GuangGaoTask; only the first entry is ever shown or opened.
     */
    private List<Map<String, String>> listPic = new ArrayList<>();

    /**
     * Rebuilt on every full-screen toggle: sp_params sizes the header, and sp restores the scroll
     * view to fill its parent.
     */
    private LinearLayout.LayoutParams sp_params, sp;
    /**
     * Flipped by each tap on a banner image or the video full-screen button, so the two taps share
     * one toggle state.
     */
    private boolean isAll = false;//是否全屏

    private TxVideoPlayerController controller;
    /**
     * Set from the "IsFavorite" field when details load, and flipped only after ShouCangTask
     * succeeds. It chooses both the favourite endpoint and the icon drawn.
     */
    private boolean isFavorite = false;//是否收藏
    /**
     * True only while the top bar is fully opaque. ShouCangTask reads it so that un-favouriting
     * draws the black icon on white, or the white icon on the transparent bar.
     */
    private boolean shouImg = false;//控制收藏图片

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Created in initMap and started only when the listing has both Lat and Long. From the fix it
     * returns, only the accuracy radius is used.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new HomeDetailsActivity.MyLocationListener();
    /**
     * Header height measured once after the first layout. onScrollChanged divides the scroll
     * offset by it to get the bar's opacity.
     */
    private int imageHeight;

    /**
     * Picks the extension of the downloaded file in permissionSuccess: ".mp4" when true, ".jpg"
     * otherwise.
     */
    private boolean isVideo;
    /**
     * URL fetched by permission request 3. It is set by a long press, by the QR dialog, or by
     * ShareTask from the poster response.
     */
    private String downLoadPath = "";
    /**
     * Routes the download result: true sends it to shareHandler to be shared, false sends it to
     * handler.
     */
    private boolean isShare;
    /**
     * Read both when sending a share in permissionSuccess and in umShareListener.onResult to label
     * the platform reported to the server.
     */
    private int shareIndex;//1微信2微信朋友圈3qq4微博


    NiceVideoPlayer niceVideoPlayer;
    /**
     * Up to nine listing image URLs, filled in GetDataTask. shareImage saves each of them to
     * storage before sending them together.
     */
    ArrayList<Uri> imageUris = new ArrayList<>();
    Dialog dialogx;
    private LinearLayout cancle;
    private ImageView imageWx;
    private TextView txtWx;
    private LinearLayout shareWx, shareWb, shareWxC, shareQQ;
    /**
     * Taken from the "index" extra of the share.refresh broadcast. In the link branch, values 3
     * and 4 choose which share URL is built.
     */
    private int index;//1分享海报，2分享多图，其他分享链接
    /**
     * Cleared and refilled on shareImage's worker thread, one saved file per entry of imageUris.
     */
    private List<File> files = new ArrayList<>();
    InfoWindow mInfoWindow;
    /**
     * Fires on "write.pinglun.finish.refresh". It clears the list and removes the old rows before
     * reloading, because onPostExecute only appends rows.
     */
    BroadcastReceiver pingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataList.clear();
            linearPing.removeAllViews();
            new PingLunListTask().execute();
        }
    };
    /**
     * The broadcast must carry an "index" extra; getExtras() returns null for an intent without
     * extras. The index has to be stored before the sheet opens, because the sheet's buttons read
     * it.
     */
    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            index = intent.getExtras().getInt("index");
            showDialogBottomShare(R.layout.share_dialog, HomeDetailsActivity.this);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

        }
    };

    ViewPager vp_main;
    LinearLayout ll_main_dot;

    BannerAdapter bannerAdapter;

    /**
     * Receives the download result when isShare is true. what 1 keeps the file and asks for
     * permissions with code 4, which shares it as an image. what 2 means the download failed and
     * is dropped without a message.
     */
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shareFile = (File) msg.obj;
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };

    public HomeDetailsActivity() {
    }

    /**
     * Drawables for the banner indicator; onPageSelected swaps them between the dots.
     */
    private int mIndicatorSelectedResId = R.drawable.radiu_blue; //选中的圆点 - 默认
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;   //未选中的圆点 - 默认

    /**
     * One dot per bannerList entry, including the video entry, so dot i matches banner entry i.
     */
    private ImageView[] tips;  //圆点数组

    /**
     * Built in GetDataTask: the video URL first if there is one, then SecondHandHouseImg, then
     * SecondHandHouseImg2. The adapter keeps this same list.
     */
    List<String> bannerList = new ArrayList<>();

    /**
     * Sets the thumbnail made on a worker thread, on the main thread. It always writes to the
     * controller field, which is the player created most recently.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            controller.imageView().setImageBitmap((Bitmap) msg.obj);
        }
    };
    /**
     * The downloaded poster file, kept by shareHandler so that permission request 4 can share it.
     */
    File shareFile;

    @Override
    protected int setLayoutId() {
        return R.layout.home_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter pingFilter = new IntentFilter("write.pinglun.finish.refresh");
        registerReceiver(pingReceiver, pingFilter);

        IntentFilter shareFilter = new IntentFilter("share.refresh");
        registerReceiver(shareReceiver, shareFilter);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // Must run before GetDataTask finishes, because its onPostExecute starts mLocationClient,
        // which is created here.
        initMap();//初始化地图
        locationLinearLayout.setScrollView(scrollView);
        // The requests run independently and may finish in any order. Comment rows compare users
        // against mapList's HouseUserId, so GetDataTask starts the comments once it completes.
        new GetDataTask().execute();

        new GuangGaoTask().execute();

        //获取图片高度
        ViewTreeObserver vto = relaView.getViewTreeObserver();
        // The listener removes itself, so it runs once. The scroll listener is attached only after
        // imageHeight holds a measured height, so onScrollChanged never divides by an unmeasured
        // zero.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                relaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = relaView.getHeight();
                scrollView.setScrollViewListener(HomeDetailsActivity.this);
            }
        });
    }

    @OnClick({R.id.toFangYuanZhou, R.id.callPhone, R.id.toShouCang, R.id.copy, R.id.upImg, R.id.toShare, R.id.suanShuiFei
            , R.id.pingMore, R.id.imgGG, R.id.imageHead, R.id.toErWM, R.id.toJiMiInfo, R.id.addPing})
    public void onViewClicked(View view) {
        // Most branches pass the listing id from the launching intent on to the next screen,
        // together with fields from mapList.
        switch (view.getId()) {
            case R.id.addPing://去写评论页面
                Intent intentP = new Intent(this, WritePingLunActivity.class);
                intentP.putExtra("id", getIntent().getStringExtra("id"));
                intentP.putExtra("userId", mapList.get("HouseUserId"));
                startActivity(intentP);
                break;
            case R.id.callPhone://打电话
                // Confirming the dialog asks for permissions with code 1. permissionSuccess then
                // dials mapList's "phone".
                showDialog("联系经纪人", mapList.get("phone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                });
                break;
            case R.id.copy://复制
                // Copies the whole label text, including the "编号:" prefix that GetDataTask added.
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(bianhao.getText().toString());
                showTip("编号复制成功");
                break;
            case R.id.imageHead://个人信息
                Intent intentUser = new Intent(HomeDetailsActivity.this, YeWuYuanInfoActivity.class);
                intentUser.putExtra("userId", mapList.get("HouseUserId"));
                intentUser.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intentUser);
                break;
            case R.id.imgGG:
                // Only the first advert is opened, using its ImgName as the title and LinkUrl as
                // the link.
                if (listPic != null && listPic.size() > 0) {
                    Intent intentGG = new Intent(HomeDetailsActivity.this, LunBoDetailsActivity.class);
                    intentGG.putExtra("title", listPic.get(0).get("ImgName"));
                    intentGG.putExtra("link", listPic.get(0).get("LinkUrl"));
                    startActivity(intentGG);
                }
                break;
            case R.id.pingMore://全部评论
                Intent intentAllP = new Intent(HomeDetailsActivity.this, TotalPingLunActivity.class);
                intentAllP.putExtra("id", getIntent().getStringExtra("id"));
                intentAllP.putExtra("type", "1");
                intentAllP.putExtra("userId", mapList.get("HouseUserId"));
                startActivity(intentAllP);
                break;
            case R.id.suanShuiFei:
                Intent intentShui = new Intent(HomeDetailsActivity.this, ShuiFeiSuanActivity.class);
                intentShui.putExtra("id", getIntent().getStringExtra("id"));
                intentShui.putExtra("name", mapList.get("DistrictName"));
                // Produces the same floor text as the detail view, e.g. InStorey 5 and AllStorey
                // 18 give "5层/共18层".
                intentShui.putExtra("ceng", mapList.get("InStorey") + "层/共" + mapList.get("AllStorey") + "层");
                intentShui.putExtra("jia", mapList.get("Total"));
                intentShui.putExtra("mian", mapList.get("Acreage"));
                intentShui.putExtra("time", mapList.get("NDAge") + "年");
                intentShui.putExtra("ling", mapList.get("ProveAge"));
                startActivity(intentShui);
                break;
            case R.id.toShare://分享
                // An empty DistrictName means the details have not arrived yet, so the share text
                // would hold nulls.
                if (!StringUtil.stringNotNull(mapList.get("DistrictName"))) {
                    showTip("房源数据初始化，请稍后...");
                } else {
                    Intent intentshare = new Intent(HomeDetailsActivity.this, ChooseShareActivity.class);
                    // The contact name and phone are those of the current user, not the listing's
                    // agent.
                    String content = "小区：" + mapList.get("DistrictName") + "\n户型：" + mapList.get("HouseRooms") + "室" + mapList.get("HouseSaloon") + "厅" + mapList.get("HouseToilet") + "卫\n楼层：" + mapList.get("InStorey") + "层\n面积：" + mapList.get("Acreage") + "m²\n价格：" + mapList.get("Total") + "万\n联系人：" + getCurrentUser().getRealName() + "\n联系电话：" + getCurrentUser().getPhone();
                    intentshare.putExtra("content", content);
                    startActivity(intentshare);
                }
                break;
            case R.id.toFangYuanZhou://房源动态
                Intent intentFangYuan = new Intent(HomeDetailsActivity.this, FangYuanZhouActivity.class);
                intentFangYuan.putExtra("id", getIntent().getStringExtra("id"));
                intentFangYuan.putExtra("type", "1");
                startActivity(intentFangYuan);
                break;
            case R.id.upImg:
                Intent intentUpImg = new Intent(HomeDetailsActivity.this, AddPhotoActivity.class);
                intentUpImg.putExtra("houseNo", bianhao.getText().toString());
                intentUpImg.putExtra("id", getIntent().getStringExtra("id"));
                intentUpImg.putExtra("type", "1");

                startActivity(intentUpImg);

                break;
            case R.id.toShouCang://收藏
                new ShouCangTask().execute();
                break;
            case R.id.toErWM://二维码
                showDialogTop(R.layout.item_erwm);
                break;
            case R.id.toJiMiInfo://机密信息
                // Access is granted when isCorporateCompetence is "1" and the user either has a
                // "1" anywhere in QuanXian (so "31" also matches) or has the position "老板". It is
                // also granted when the listing is type "0", or when the user owns it.
                if (("1".equals(mapList.get("isCorporateCompetence")) && (
                        getCurrentUser().getQuanXian().indexOf("1") != -1 || getCurrentUser().getPositions().equals("老板")))
                        || "0".equals(mapList.get("SecondHandHouseType")) || getCurrentUser().getID().equals(mapList.get("HouseUserId"))) {
                    Intent intentJiMi = new Intent(this, JiMiInfoActivity.class);
                    intentJiMi.putExtra("id", getIntent().getStringExtra("id"));
                    intentJiMi.putExtra("xiaoqu", mapList.get("DistrictName"));
                    intentJiMi.putExtra("type", "1");
                    startActivity(intentJiMi);
                } else {
                    showTip("您没有相关权限");
                }
                break;
        }
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Three bands: at or above the top the bar is fully transparent with white icons. Within
        // the header height it fades in. Past the header it is opaque white with black icons. The
        // favourite icon stays pressed in every band.
        if (y <= 0) {
            topView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon);
            if (isFavorite) {
                shouCang.setImageResource(R.drawable.shoucang_press);
            } else {
                shouCang.setImageResource(R.drawable.shoucang_white);
            }
            share.setImageResource(R.drawable.fenxiang);
            shouImg = false;
        } else if (y > 0 && y <= imageHeight) {
            // Opacity grows linearly with the scroll: with imageHeight 600 and y 150, scale is
            // 0.25 and alpha 63.75, which is truncated to 63.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            topView.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon);
            if (isFavorite) {
                shouCang.setImageResource(R.drawable.shoucang_press);
            } else {
                shouCang.setImageResource(R.drawable.shoucang_white);
            }
            share.setImageResource(R.drawable.fenxiang);
            shouImg = false;
        } else {
            topView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            backImg.setImageResource(R.drawable.back_icon_black);
            if (isFavorite) {
                shouCang.setImageResource(R.drawable.shoucang_press);
            } else {
                shouCang.setImageResource(R.drawable.shoucang_black);
            }
            share.setImageResource(R.drawable.fenxiang_black);
            shouImg = true;
        }
    }


    /**
     * Toggles the favourite flag on the server. The endpoint is chosen from isFavorite when the
     * task runs, and local state changes only after a successful reply.
     */
    class ShouCangTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String state;
            try {
                ActionResult result;
                String response;
                Map<String, String> map = new HashMap<>();
                // The two endpoints take different parameter names for the same listing id:
                // "houseid" to cancel and "id" to add.
                if (isFavorite) {//已经收藏
                    map.put("houseid", getIntent().getStringExtra("id"));
                    response = HttpUtil.doPost(HomeDetailsActivity.this, "SecondHandHouse/CancelFavorite", map);
                } else {
                    map.put("id", getIntent().getStringExtra("id"));
                    response = HttpUtil.doPost(HomeDetailsActivity.this, "SecondHandHouse/Favorite", map);
                }
                result = ToolUtil.parseResult(response);
                if (result.isSuccess()) {
                    state = "success";
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {
                state = "房源收藏失败";
                // The failure message names the direction that was attempted, which is still held
                // in isFavorite.
                if (isFavorite) {
                    state = "房源取消收藏失败";
                }
            }
            return state;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                // isFavorite is flipped here, after the reply, so the branch still reflects the
                // state before the request.
                if (isFavorite) {
                    showTip("房源取消收藏成功");
                    if (shouImg) {
                        shouCang.setImageResource(R.drawable.shoucang_black);
                    } else {
                        shouCang.setImageResource(R.drawable.shoucang_white);
                    }
                    isFavorite = false;
                } else {
                    showTip("房源收藏成功");
                    shouCang.setImageResource(R.drawable.shoucang_press);
                    isFavorite = true;
                }
            } else {
                showTip(s);
            }
        }
    }

    /**
     * Fetches the listing. On success it replaces mapList from the background thread before
     * onPostExecute reads it.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String state;
            try {
                ActionResult result;
                String response;
                Map<String, String> map = new HashMap<>();
                map.put("id", getIntent().getStringExtra("id"));
                response = HttpUtil.doPost(HomeDetailsActivity.this, "SecondHandHouse/GetHouseDetails", map);
                result = ToolUtil.parseResult(response);
                if (result.isSuccess()) {
                    state = "success";
                    mapList = result.getMapList();
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {
                state = "获取房源详细信息失败";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                new PingLunListTask().execute();
                try {

                    // The location fix is requested only when the listing has coordinates.
                    // MyLocationListener then draws the listing's own position.
                    if (StringUtil.stringNotNull(mapList.get("Lat")) && StringUtil.stringNotNull(mapList.get("Long"))) {
                        mLocationClient.start();// 开启定位
                    }
                    // Every field read with equals throws if the key is missing. The empty catch
                    // at the end then skips all later rendering steps.
                    if (mapList.get("IsFavorite").equals("1")) {//已经收藏
                        isFavorite = true;
                        shouCang.setImageResource(R.drawable.shoucang_press);
                    } else {
                        isFavorite = false;
                        shouCang.setImageResource(R.drawable.shoucang_white);
                    }

                    // Type "0" is a personal listing. The bottom bar is hidden, and the upload
                    // button shows when no one has recorded images or the recorder is the current
                    // user.
                    if (mapList.get("SecondHandHouseType").equals("0")) {
                        shopBottom.setVisibility(View.GONE);
                        //图片未被他人上传过时显示“图片上传”按钮
                        if (StringUtil.stringNotNull(mapList.get("ImgRecordId")) && mapList.get("ImgRecordId").
                                equals(getCurrentUser().getID())) {
                            upImg.setVisibility(View.VISIBLE);
                        } else if (!StringUtil.stringNotNull(mapList.get("ImgRecordId"))) {
                            upImg.setVisibility(View.VISIBLE);
                        } else {
                            upImg.setVisibility(View.GONE);
                        }


                    } else {
                        shopBottom.setVisibility(View.VISIBLE);
                        upImg.setVisibility(View.GONE);
                    }
                    glide(HomeDetailsActivity.this, mapList.get("QRCode"), ewmImg, R.drawable.erweima);

                    glide(HomeDetailsActivity.this, mapList.get("HeadIcon"), imageHead, R.drawable.icon_head);
                    setTextView(R.id.userName, mapList.get("HouseUserName"));
                    setTextView(R.id.xinYongCore, "信用分: " + mapList.get("CreditScore"));
                    setTextView(R.id.xiaoqu, mapList.get("DistrictName"));
                    // Total must parse as a double; a missing or non-numeric value ends the
                    // rendering here.
                    setTextView(R.id.money, StringUtil.yiWei(Double.parseDouble(mapList.get("Total"))) + "万");


                    if (mapList.get("IsSchoolDistrict").equals("1")) {//学区房
                        xue.setVisibility(View.VISIBLE);
                        xuequ.setVisibility(View.VISIBLE);
                        setTextView(R.id.xuequ, "学区:" + mapList.get("BelongSchoolDistrict"));
                    } else {
                        xue.setVisibility(View.GONE);
                        xuequ.setVisibility(View.GONE);
                    }
                    if (mapList.get("Iskey").equals("1")) {//有钥匙
                        yaoshi.setVisibility(View.VISIBLE);
                    } else {
                        yaoshi.setVisibility(View.GONE);
                    }
                    if (mapList.get("SecondHandHouseType").equals("0")) {//类型是0的是个人其他是经纪人
                        ge.setVisibility(View.VISIBLE);
                    } else {
                        ge.setVisibility(View.GONE);
                    }
                    setTextView(R.id.dianji, mapList.get("ClickNum") + "次点击");
                    setTextView(R.id.bianhao, "编号:" + mapList.get("HousingSourceNo"));
                    // Keeps only the first ten characters of CreateTime; a shorter value would
                    // throw and stop the remaining steps.
                    if (StringUtil.stringNotNull(mapList.get("CreateTime"))) {
                        setTextView(R.id.time, mapList.get("CreateTime").substring(0, 10));
                    }
                    // Truncates toward zero: a Monovalent of "8765.9" shows as "8765元/㎡".
                    setTextView(R.id.danjia, Double.valueOf(mapList.get("Monovalent")).intValue() + "元/㎡");
                    setTextView(R.id.louceng, mapList.get("InStorey") + "层/共" + mapList.get("AllStorey") + "层");
                    setTextView(R.id.mianji, mapList.get("Acreage") + "㎡");
                    setTextView(R.id.huxing, mapList.get("HouseRooms") + "室" + mapList.get("HouseSaloon") + "厅" + mapList.get("HouseToilet") + "卫");

                    setTextView(R.id.fangling, mapList.get("NDAge") + "年");
                    setTextView(R.id.zhuangxiu, mapList.get("Decorate"));

                    setTextView(R.id.chaoxiang, mapList.get("Orientations"));
                    setTextView(R.id.zhengling, mapList.get("ProveAge"));

                    // Expects "stairs,households", e.g. "2,4" becomes "2梯4户"; fewer than two parts
                    // would throw.
                    if (StringUtil.stringNotNull(mapList.get("ElevatorHouseholds"))) {
                        setTextView(R.id.tihu, mapList.get("ElevatorHouseholds").split(",")[0] +
                                "梯" + mapList.get("ElevatorHouseholds").split(",")[1] + "户");
                    }
                    if (mapList.get("IsMortgage").equals("1")) {
                        diya.setVisibility(View.VISIBLE);
                    } else {
                        diya.setVisibility(View.GONE);
                    }
                    if (StringUtil.stringNotNull(mapList.get("Remarks"))) {
                        beizhu.setVisibility(View.VISIBLE);
                        setTextView(R.id.beizhu, "备注:" + mapList.get("Remarks"));
                    } else {
                        beizhu.setVisibility(View.GONE);
                    }
                    if (StringUtil.stringNotNull(mapList.get("SalesReason"))) {
                        yuanyin.setVisibility(View.VISIBLE);
                        setTextView(R.id.yuanyin, "原因:" + mapList.get("SalesReason"));
                    } else {
                        yuanyin.setVisibility(View.GONE);
                    }

                    // Installation is a comma list shown as tags. A blank value leaves an empty
                    // list, so no tags appear.
                    List<String> datas = new ArrayList<>();
                    if (StringUtil.stringNotNull(mapList.get("Installation"))) {
                        datas = Arrays.asList(mapList.get("Installation").split(","));
                    }
                    TagAdapter<String> adapter = new TagAdapter<String>(datas) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            TextView textView = (TextView) LayoutInflater.from(HomeDetailsActivity.this).inflate(R.layout.item_grid_peitao, parent, false);
                            textView.setText(o);
                            return textView;
                        }
                    };
                    tagFlowLayout.setAdapter(adapter);

                    // Adding the video first keeps it at index 0. initBanner and
                    // setImageBackground rely on this to hide the dots on the video page.
                    if (StringUtil.stringNotNull(mapList.get("SecondHandHouseVideo"))) {//有视频
                        bannerList.add(mapList.get("SecondHandHouseVideo"));
                    }
                    if (StringUtil.stringNotNull(mapList.get("SecondHandHouseImg"))) {
                        List<String> list = Arrays.asList(mapList.get("SecondHandHouseImg").split(","));
                        imageUris.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // The cap applies across both image fields while the banner takes them
                            // all: 7 plus 5 images give 9 share URIs and 12 banner pages.
                            if (imageUris.size() < 9) {//最多分享9张
                                imageUris.add(Uri.parse(list.get(i)));
                            }
                            bannerList.add(list.get(i));
                        }
                    }
                    if (StringUtil.stringNotNull(mapList.get("SecondHandHouseImg2"))) {//房东图也显示
                        List<String> list = Arrays.asList(mapList.get("SecondHandHouseImg2").split(","));
                        for (int i = 0; i < list.size(); i++) {
                            if (imageUris.size() < 9) {//最多分享9张
                                imageUris.add(Uri.parse(list.get(i)));
                            }
                            bannerList.add(list.get(i));
                        }
                    }
                    // bannerList is never null here; an empty list shows the default banner
                    // background instead of building the pager.
                    if (bannerList != null && bannerList.size() > 0) {
                        initBanner();
                    } else {
                        vp_main.setBackgroundResource(R.mipmap.banner_default);
                    }
                } catch (Exception e) {
                }
            } else {
                showTip(s);
            }
        }
    }

    /**
     * Sets up the Baidu location client and map view. The client is only started later, once the
     * listing's coordinates are known.
     */
    private void initMap() {

        mMapView = (MapView) findViewById(R.id.bmapView);

        // Built on the application context, and the listener is registered before any start, so
        // the first fix is not missed.
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        // 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(0);
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); //可选，设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);
        //设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        //设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);


        // 获取地图控制器
        mBaiduMap = mMapView.getMap();
        // Compass and rotation are turned off so the map always stays north-up around the listing.
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        //隐藏指南针
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);//旋转手势

        // Enables the location layer that setMyLocationData in MyLocationListener draws on.
        mBaiduMap.setMyLocationEnabled(true);
    }


    /**
     * Uses a location fix only as a trigger and a radius. The dot, the info window and the camera
     * are all placed at the listing's Lat/Long.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Returns early when either coordinate is blank, because both are parsed as doubles
            // below.
            if (!StringUtil.stringNotNull(mapList.get("Lat")) || !StringUtil.stringNotNull(mapList.get("Long"))) {
                return;
            }
            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundResource(R.drawable.location_tips);
            textView.setPadding(30, 20, 30, 50);
            textView.setText(mapList.get("DistrictName"));
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.black));

            final LatLng ll = new LatLng(Double.parseDouble(mapList.get("Lat")), Double.parseDouble(mapList.get("Long")));

            //定义InfoWindow
            mInfoWindow = new InfoWindow(textView, ll, -5);

            //显示InfoWindow
            mBaiduMap.showInfoWindow(mInfoWindow);

            // 房源位置作为定位数据显示
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(Double.parseDouble(mapList.get("Lat")))
                    .longitude(Double.parseDouble(mapList.get("Long")))
                    .build();
            mBaiduMap.setMyLocationData(locData);

            // Animates the camera to the listing at zoom level 16.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(ll, 16);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Requests page 1 with 2 rows, so this screen shows at most two comments; the full list is on
     * TotalPingLunActivity.
     */
    class PingLunListTask extends com.velnono.zcsk.task.AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String state;
            try {
                ActionResult result;
                String response;
                Map<String, String> map = new HashMap<>();
                map.put("fyId", getIntent().getStringExtra("id"));
                map.put("page", "1");
                map.put("row", "2");
                response = HttpUtil.doPost(HomeDetailsActivity.this,
                        "SecondHandHouse/GetCommentList", map);
                result = ToolUtil.parseResultForPage(response);
                dataList = result.getResultList();
                // An empty or missing list returns the server message. An exception returns an
                // empty string, which only skips rendering, with no message shown.
                if (dataList != null && dataList.size() > 0) {
                    state = "success";
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {
                state = "";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                for (int i = 0; i < dataList.size(); i++) {
                    //动态加载评论信息
                    View view = LayoutInflater.from(HomeDetailsActivity.this).inflate(R.layout.item_pinglun, null);
                    ImageView imageHead = (ImageView) view.findViewById(R.id.imageHead);
                    TextView txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);
                    TextView txtDeleteHui = (TextView) view.findViewById(R.id.txtDeleteHui);
                    TextView txtDelete = (TextView) view.findViewById(R.id.txtDelete);
                    LinearLayout linearHuiFu = (LinearLayout) view.findViewById(R.id.linearHuiFu);
                    LinearLayout lineaStatus = (LinearLayout) view.findViewById(R.id.lineaStatus);
                    lineaStatus.setVisibility(View.VISIBLE);

                    glide(HomeDetailsActivity.this, dataList.get(i).get("HeadIcon"), imageHead, R.drawable.icon_head);
                    setTextView(R.id.pingName, dataList.get(i).get("CreatUserName"), view);
                    setTextView(R.id.pingTime, ToolUtil.timeToStr(dataList.get(i).get("CreatUserTime"), "yyyy-MM-dd HH:mm:ss"), view);
                    setTextView(R.id.pingTxt, dataList.get(i).get("Contents"), view);
                    // Reason codes 1 to 4 each get a status label; any other value hides the
                    // status area.
                    if (dataList.get(i).get("Reason").equals("1")) {
                        setTextView(R.id.txtStatus, "已售出", view);
                    } else if (dataList.get(i).get("Reason").equals("2")) {
                        setTextView(R.id.txtStatus, "成交", view);
                    } else if (dataList.get(i).get("Reason").equals("3")) {
                        setTextView(R.id.txtStatus, "房源虚假", view);
                    } else if (dataList.get(i).get("Reason").equals("4")) {
                        setTextView(R.id.txtStatus, "房源重复", view);
                    } else {
                        lineaStatus.setVisibility(View.GONE);
                    }
                    // Only the first reply in the CommentList JSON is shown. When there is none,
                    // the reply button is offered only to the listing owner.
                    if (ToolUtil.jsonToList(dataList.get(i).get("CommentList")) == null || ToolUtil.jsonToList(dataList.get(i).get("CommentList")).size() <= 0) {
                        linearHuiFu.setVisibility(View.GONE);
                        if (getCurrentUser().getID().equals(mapList.get("HouseUserId"))) {
                            txtHuiFu.setVisibility(View.VISIBLE);//有回复权限
                        } else {
                            txtHuiFu.setVisibility(View.GONE);
                        }

                    } else {
                        linearHuiFu.setVisibility(View.VISIBLE);

                        setTextView(R.id.huiName, ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyRealName"), view);
                        setTextView(R.id.huiTime, ToolUtil.timeToStr(ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyTime"), "yyyy-MM-dd HH:mm:ss"), view);
                        setTextView(R.id.huiTxt, ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("Contents"), view);
                        txtHuiFu.setVisibility(View.GONE);

                        // The reply's delete button appears only for the user who wrote the reply.
                        if (ToolUtil.jsonToList(dataList.get(i).get("CommentList")).get(0).get("ReplyUserId").equals(getCurrentUser().getID())) {
                            txtDeleteHui.setVisibility(View.VISIBLE);
                        } else {
                            txtDeleteHui.setVisibility(View.GONE);
                        }

                    }

                    // The comment's delete button appears only for its author.
                    if (dataList.get(i).get("CreatUserId").equals(getCurrentUser().getID())) {
                        txtDelete.setVisibility(View.VISIBLE);
                    } else {
                        txtDelete.setVisibility(View.GONE);
                    }
                    linearPing.addView(view);
                    // finalI is captured so each listener reads its own row's entry from dataList
                    // when clicked.
                    final int finalI = i;
                    txtHuiFu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//回复评论
                            Intent intent = new Intent(HomeDetailsActivity.this, HuiFuPingLunActivity.class);
                            intent.putExtra("id", dataList.get(finalI).get("Id"));
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }
                    });
                    txtDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//删除评论
                            showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                                @Override
                                public void onClick() {
                                    // The second argument "0" tells DeleteZhuTask to delete a
                                    // whole comment; the reply button below passes "1".
                                    new DeleteZhuTask().execute(dataList.get(finalI).get("Id"), "0");
                                }
                            });

                        }
                    });
                    txtDeleteHui.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//删除回复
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
        }
    }

    /**
     * Expects the id in strings[0] and the kind in strings[1]. "0" calls DeleteComment with key
     * "zId"; anything else calls DelComment with key "id".
     */
    class DeleteZhuTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String msg;
            try {
                String response;
                Map<String, String> map = new HashMap<>();
                if (strings[1].equals("0")) {
                    map.put("zId", strings[0]);
                    response = HttpUtil.doPost(HomeDetailsActivity.this, "SecondHandHouse/DeleteComment", map);
                } else {
                    map.put("id", strings[0]);
                    response = HttpUtil.doPost(HomeDetailsActivity.this, "SecondHandHouse/DelComment", map);
                }
                ActionResult result = ToolUtil.parseResult(response);
                if (result.isSuccess()) {
                    msg = "success";
                } else {
                    msg = result.getMessage();
                }
            } catch (Exception e) {
                msg = "删除评论失败";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Clears the list and rows before reloading, as pingReceiver does, so the refreshed
            // comments are not appended after stale ones.
            if (s.equals("success")) {
                showTip("删除评论成功");
                dataList.clear();
                linearPing.removeAllViews();

                new PingLunListTask().execute();
            } else {
                showTip(s);
            }
        }
    }

    /**
     * Releases in reverse of setup: map view, location client, location layer, the two receivers
     * from onCreate, then the share SDK.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        unregisterReceiver(pingReceiver);
        unregisterReceiver(shareReceiver);

        UMShareAPI.get(this).release();//第三方分享
    }

    /**
     * The map view has to receive the activity's resume and pause, or it keeps rendering in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void permissionSuccess(int requestCode) {//请求权限成功后的处理
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // ACTION_CALL dials directly without showing the dialer, which is why request 1
                // asked for CALL_PHONE.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mapList.get("phone")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                new CallPhoneRecordTask().execute("1", getIntent().getStringExtra("id"));
                break;
            case 2:
                UMImage thumb = new UMImage(this, R.mipmap.ic_launcher_round);
                // Only index 3 and 4 set shareUrl; for any other index the URL from the previous
                // share, or null, is used.
                if (index == 3) {
                    shareUrl = "http://manager.house.example/Wechat/S_Share/SecondHouse?id=" + getIntent().getStringExtra("id") + "&uid=" + getCurrentUser().getID();
                } else if (index == 4) {
                    shareUrl = "http://manager.house.example/Wechat/S_Share/SecondHouseArticle?id=" + getIntent().getStringExtra("id") + "&uid=" + getCurrentUser().getID();
                }
                UMWeb web = new UMWeb(shareUrl);
                // The title joins district, area and price, e.g. "<district>，90m²，120万".
                web.setTitle(mapList.get("DistrictName") + "，" + mapList.get("Acreage") + "m²，" + mapList.get("Total") + "万");
                web.setThumb(thumb);
                // shareIndex comes from the sheet button that was pressed: 1 WEIXIN, 2
                // WEIXIN_CIRCLE, 3 QQ, 4 SINA.
                if (shareIndex == 1) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(web).share();
                } else if (shareIndex == 2) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(web).share();
                } else if (shareIndex == 3) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(web).share();
                } else if (shareIndex == 4) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(web).share();
                }
                break;
            case 3://下载文件
                // The download runs off the main thread. The file is named by the current time in
                // milliseconds, and the result goes back through a Handler to the main thread.
                final boolean share = isShare;
                new Thread() {
                    public void run() {
                        File targetFile;
                        if (isVideo) {
                            targetFile = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".mp4");
                        } else {
                            targetFile = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".jpg");
                        }
                        File downloadfile = downLoad(downLoadPath, targetFile.getAbsolutePath());
                        Message msg = Message.obtain();
                        if (downloadfile != null) {
                            msg.obj = downloadfile;
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        if (share) {
                            shareHandler.sendMessage(msg);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                }.start();

                break;
            case 4://分享生成图
                // The poster image is its own thumbnail and is shared with the fixed caption
                // "合作卖房".
                UMImage thumb2 = new UMImage(this, shareFile);
                thumb2.setThumb(thumb2);

                if (shareIndex == 1) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(thumb2).withText("合作卖房").share();
                } else if (shareIndex == 2) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(thumb2).withText("合作卖房").share();
                } else if (shareIndex == 3) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(thumb2).withText("合作卖房").share();
                } else if (shareIndex == 4) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(thumb2).withText("合作卖房").share();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the listing's QR code in a dialog. Tapping it and confirming downloads it through
     * request 3 with isShare false, so it is saved, not shared.
     */
    public void showDialogTop(int layout) {

        View view = getLayoutInflater().inflate(layout, null);
        ImageView erwmImgShow = (ImageView) view.findViewById(R.id.erwmImgShow);
        glide(this, mapList.get("QRCode"), erwmImgShow, R.drawable.erweima);

        erwmImgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("提示", "保存到本地", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        isVideo = false;
                        isShare = false;
                        downLoadPath = mapList.get("QRCode");
                        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                    }
                });

            }
        });

        AlertDialog.Builder builder;
        // From API 11 the holo light theme is requested; older devices use the default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);

        dialogx = builder.show();
        dialogx.setCanceledOnTouchOutside(true);

        // Walks two parents up from contentDialog to make the dialog frame transparent. If the
        // layout lacks that id, the exception is ignored and the dialog keeps its frame.
        try {
            ((View) dialogx.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent()
                    .getParent()).setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the result of the other app's activity to deliver its callbacks to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only a completed share is reported. Start, error and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            String type = null;
            // The first matching test sets the label, and each test accepts either the platform
            // reported or the stored shareIndex.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE || shareIndex == 2) {//朋友圈
                type = "朋友圈";
            } else if (share_media == SHARE_MEDIA.WEIXIN || shareIndex == 1) {//微信
                type = "微信";
            } else if (share_media == SHARE_MEDIA.QQ || shareIndex == 3) {//qq
                type = "QQ";
            } else if (share_media == SHARE_MEDIA.SINA || shareIndex == 4) {//微博
                type = "微博";
            }
            new ShareHomeTask().execute(getIntent().getStringExtra("id"), "1", type);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    /**
     * Set in the link-share branch of permissionSuccess and reused by the next link share.
     */
    private String shareUrl;

    /**
     * Loads adverts for slot "2". Failures are silent, because an empty string or a server message
     * never reaches the rendering branch.
     */
    class GuangGaoTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String state;
            try {
                String response;
                Map<String, String> map = new HashMap<>();
                map.put("mark", "2");
                response = HttpUtil.doPost(HomeDetailsActivity.this, "Basis/Advertisement", map);
                ActionResult result = ToolUtil.parseResultForPage(response);
                if (result.isSuccess()) {
                    listPic = result.getResultList();
                    state = "success";
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {
                state = "";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                try {
                    // An empty advert list shows the built-in background instead.
                    if (listPic.size() > 0) {
                        glide(HomeDetailsActivity.this, listPic.get(0).get("ShowImg"), imgGG, R.drawable.details_bg);
                    } else {
                        imgGG.setImageResource(R.drawable.details_bg);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * First step of poster sharing: the server builds a poster, then its path is downloaded
     * through request 3, and shareHandler then asks for request 4 to share the file.
     */
    class ShareTask extends com.velnono.zcsk.task.AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String state;
            try {
                String response;
                Map<String, String> map = new HashMap<>();
                map.put("HouseId", getIntent().getStringExtra("id"));
                map.put("HouseType", "1");
                response = HttpUtil.doPost(HomeDetailsActivity.this, "Share/CreatePoster", map);
                ActionResult result = ToolUtil.parseResult(response);
                if (result.isSuccess()) {
                    // The same response is parsed again as ShareBean only to read the template
                    // path, which becomes the download URL.
                    downLoadPath = new Gson().fromJson(response, ShareBean.class).getTemplatePath();
                    state = "success";
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {
                state = "";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                isVideo = false;
                isShare = true;
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                showTip(s);
            }
        }
    }


    private void initBanner() {
        // Dots start hidden when the first entry is a video, because the video page is the one
        // shown first.
        ll_main_dot = (LinearLayout) findViewById(R.id.ll_main_dot);
        if (bannerList.get(0).contains(".mp4")) {
            ll_main_dot.setVisibility(View.GONE);
        } else {
            ll_main_dot.setVisibility(View.VISIBLE);
        }
        // Each dot is 15×15 pixels with a 20-pixel gap to its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.rightMargin = 20;
        tips = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            if (i == 0) {//默认选中第一张图片
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            tips[i] = imageView;
            ll_main_dot.addView(imageView);
        }
        bannerAdapter = new BannerAdapter();
        // The adapter keeps a reference to bannerList itself, not a copy.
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
        // Positions run up to Integer.MAX_VALUE, so the modulo maps them back onto the entries:
        // with 3 entries, page 7 selects dot 1.
        setImageBackground(position % bannerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            // Hides the dots on the video page and shows them again on any other. The test repeats
            // for each dot with the same outcome.
            if (selectItems == 0 && bannerList.get(0).contains(".mp4")) {//防止视频隐藏后重新显示下标
                ll_main_dot.setVisibility(View.GONE);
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
     * An endless pager over one list of URLs: the same URL is instantiated again at every position
     * that maps onto it.
     */
    public class BannerAdapter extends PagerAdapter {
        /**
         * 图片及视频地址
         */
        private List<String> imgUrls;

        public void update(List<String> resIds) {
            if (imgUrls != null) {
                imgUrls.clear();
            }
            if (resIds != null) {
                this.imgUrls = resIds;
            }
        }

        @Override
        public int getCount() {
            // A null list shows no pages. Otherwise there are effectively unlimited pages; since
            // setCurrentItem starts at 0, paging only runs forward.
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
            View view;
            // The URL index is the page position modulo the list size.
            final String url = imgUrls.get(position % imgUrls.size());

            // A URL containing ".mp4" anywhere becomes a video page; every other URL is loaded as
            // an image.
            if (!url.contains(".mp4")) {
                ImageView imageView = new ImageView(HomeDetailsActivity.this);
                view = imageView;

                // Fits the whole image into the page at high load priority and falls back to the
                // default banner on error.
                RequestOptions options = new RequestOptions().fitCenter().error(R.mipmap.banner_default).priority(Priority.HIGH);
                Glide.with(HomeDetailsActivity.this).load(url).apply(options).into(imageView);
                container.addView(view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving full screen restores the header to 220 dp and the scroll view to
                        // full size. The bottom bar comes back only for listings that are not type
                        // "0".
                        if (isAll) {
                            sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dip2px(HomeDetailsActivity.this, 220));
                            sp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            isAll = false;
                            findViewById(R.id.infoView).setVisibility(View.VISIBLE);

                            if (!mapList.get("SecondHandHouseType").equals("0")) {
                                shopBottom.setVisibility(View.VISIBLE);
                            }
                            topView.setVisibility(View.VISIBLE);
                            scrollView.setLayoutParams(sp);
                        } else {
                            // Entering full screen stretches the header to the whole parent and
                            // hides the info area, the bottom bar and the top bar.
                            sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            isAll = true;
                            findViewById(R.id.infoView).setVisibility(View.GONE);
                            findViewById(R.id.shopBottom).setVisibility(View.GONE);
                            topView.setVisibility(View.GONE);
                            scrollView.setLayoutParams(sp_params);
                        }
                        relaView.setLayoutParams(sp_params);
                    }
                });

                // A long press saves this image: request 3 with isVideo and isShare false writes a
                // ".jpg".
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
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
            } else {//视频
                // Each video page creates a new player and controller and overwrites the fields,
                // so videoHandler and the other code always reach the latest one.
                niceVideoPlayer = new NiceVideoPlayer(HomeDetailsActivity.this);
                niceVideoPlayer.setPlayerType(222);
                niceVideoPlayer.setUp(url, null);
                controller = new TxVideoPlayerController(HomeDetailsActivity.this);
                // The thumbnail is made off the main thread; videoHandler then sets it on the
                // controller.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        bitmap = createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
                        Message message = new Message();
                        message.obj = bitmap;
                        videoHandler.sendMessage(message);
                    }
                }).start();
                // Same full-screen toggle as the image pages, sharing isAll so the two stay in
                // step.
                controller.mFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAll) {
                            sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dip2px(HomeDetailsActivity.this, 220));
                            sp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            isAll = false;
                            findViewById(R.id.infoView).setVisibility(View.VISIBLE);

                            if (!mapList.get("SecondHandHouseType").equals("0")) {
                                shopBottom.setVisibility(View.VISIBLE);
                            }

                            topView.setVisibility(View.VISIBLE);
                            scrollView.setLayoutParams(sp);
                        } else {
                            sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            isAll = true;
                            findViewById(R.id.infoView).setVisibility(View.GONE);
                            findViewById(R.id.shopBottom).setVisibility(View.GONE);
                            topView.setVisibility(View.GONE);
                            scrollView.setLayoutParams(sp_params);
                        }
                        relaView.setLayoutParams(sp_params);
                    }

                });
                // A long press saves the video: isVideo true makes the download a ".mp4" file.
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


            return view;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity releases the player held by the shared manager, so playback does
        // not continue off screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();//销毁视频
    }

    @Override
    public void onBackPressed() {
        // The player manager gets back presses first; if it reports them handled, the activity
        // stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Opens the bottom share sheet. index decides what each platform button does: 1 builds a
     * poster, 2 sends several images, anything else shares a link.
     */
    public void showDialogBottomShare(int layoutView, Context context) {
        viewBottom = getLayoutInflater().inflate(layoutView, null);
        shareWx = (LinearLayout) viewBottom.findViewById(R.id.shareWx);
        shareWb = (LinearLayout) viewBottom.findViewById(R.id.shareWb);
        shareWxC = (LinearLayout) viewBottom.findViewById(R.id.shareWxC);
        shareQQ = (LinearLayout) viewBottom.findViewById(R.id.shareQQ);
        cancle = (LinearLayout) viewBottom.findViewById(R.id.cancle);
        imageWx = (ImageView) viewBottom.findViewById(R.id.imageWx);
        txtWx = (TextView) viewBottom.findViewById(R.id.txtWx);
        // The second button is greyed for multi-image sharing (index 2), matching the tip its
        // click handler shows.
        if (index == 2) {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle_hui);
            txtWx.setTextColor(getResources().getColor(R.color.wx_c));
        } else {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle);
            txtWx.setTextColor(getResources().getColor(R.color.black));
        }
        // 创建自定义样式dialog
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewBottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Each platform button stores its shareIndex before starting the share, because
        // permissionSuccess and onResult read it later.
        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareIndex = 1;
                if (index == 1) {
                    new HomeDetailsActivity.ShareTask().execute();
                } else if (index == 2) {
                    shareImage(1);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        // For multi-image sharing this button leaves the sheet open and only shows a tip; the
        // other cases close the sheet first.
        shareWxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareIndex = 2;
                if (index == 1) {
                    dialog.dismiss();
                    new HomeDetailsActivity.ShareTask().execute();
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
            public void onClick(View view) {
                dialog.dismiss();
                shareIndex = 3;
                if (index == 1) {
                    new HomeDetailsActivity.ShareTask().execute();
                } else if (index == 2) {
                    shareImage(3);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        shareWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareIndex = 4;
                if (index == 1) {
                    new HomeDetailsActivity.ShareTask().execute();
                } else if (index == 2) {
                    shareImage(4);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Runs on a worker thread: it saves each URL in imageUris as a file, then sends them all in
     * one ACTION_SEND_MULTIPLE intent. The callers pass num 1, 3 or 4, and that value picks the
     * receiving app.
     */
    private void shareImage(int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                try {
                    for (int i = 0; i < imageUris.size(); i++) {
                        File file = ShareUtil.saveImageToSdCard(HomeDetailsActivity.this, imageUris.get(i) + "");
                        files.add(file);
                    }

                    Intent intent = new Intent();

                    if (num == 1) {
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                    } else if (num == 2) {
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                    } else if (num == 3) {
                        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                    } else if (num == 4) {
                        // For num 4 only the package is set, so the system resolves the activity
                        // within that app.
                        intent.setPackage("com.sina.weibo");
                    }

                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    // This local list shadows the field; it holds file URIs of the saved copies
                    // and leaves the field's web URLs untouched.
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (File f : files) {
                        imageUris.add(Uri.fromFile(f));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


}
