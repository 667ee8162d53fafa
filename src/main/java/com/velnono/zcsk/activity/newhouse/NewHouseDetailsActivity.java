/*
 * Shows one new-development listing, identified by the "id" intent extra, and lets the user act on
 * it. onCreate starts five independent background tasks that fetch the listing details, up to two
 * floor plans, an ad banner, recommended listings and the latest update. Each task replaces its
 * own field and fills its own views in onPostExecute, so the order in which they finish does not
 * matter, but click handlers see empty data until the matching task is done. Sharing and saving
 * start from two broadcasts and pass through requestPermission, where permissionSuccess branches
 * on request codes 1 to 4 to place a call, share a link, download an image or share that
 * downloaded image.
 */
package com.velnono.zcsk.activity.newhouse;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.ChooseShareActivity;
import com.velnono.zcsk.activity.old.LunBoDetailsActivity;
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
import com.velnono.zcsk.view.PhotoShowDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHouseDetailsActivity extends BaseActivity {
    @BindView(R.id.img01)
    ImageView img01;
    @BindView(R.id.img02)
    ImageView img02;
    @BindView(R.id.img03)
    ImageView img03;
    @BindView(R.id.img04)
    ImageView img04;
    @BindView(R.id.img05)
    ImageView img05;
    @BindView(R.id.toMoreHuXing)
    LinearLayout toMoreHuXing;
    @BindView(R.id.imgGG)
    ImageView imgGG;
    @BindView(R.id.huXingOne)
    ImageView huXingOne;
    @BindView(R.id.huXingTwo)
    ImageView huXingTwo;
    @BindView(R.id.linearTwo)
    LinearLayout linearTwo;
    @BindView(R.id.linearHuXing)
    LinearLayout linearHuXing;
    @BindView(R.id.tuiJian)
    LinearLayout tuiJian;

    /**
     * Listing details from GetDataTask. It starts as an empty map, so every get on it returns null
     * until the details have loaded, and the task replaces the whole map rather than filling this
     * one.
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * At most two floor plans, because GetHuXingTask asks for row 2. Entry 0 backs linearOne and
     * entry 1 backs linearTwo, and linearTwo is only made visible when a second entry exists.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Ad entries from GuangGaoTask. Only entry 0 is ever read, for the banner image and for the
     * imgGG click.
     */
    private List<Map<String, String>> listPic = new ArrayList<>();
    private List<Map<String, String>> listTui = new ArrayList<>();
    /**
     * Holds at most one update, because DongTaiTask asks for row 1. The total count is kept
     * separately in num.
     */
    private List<Map<String, String>> listDongTai = new ArrayList<>();
    private PhotoShowDialog photoShowDialog;
    /**
     * Total number of updates reported by the server, shown in the "view all" label. It is not the
     * size of listDongTai.
     */
    private int num;
    private LinearLayout shareWx, shareWb, shareWxC, shareQQ, cancle;
    private ImageView imageWx;
    private TextView txtWx;
    /**
     * Share mode taken from the "share.refresh" broadcast. 1 makes a poster, 2 shares the gallery
     * images, 3 and 4 pick which web page shareUrl points to.
     */
    private int index;

    /**
     * Chooses which Handler receives the finished download. It is true for the poster share flow,
     * which leads to shareHandler, and false for a plain save, which leads to handler.
     */
    private boolean isShare;
    /**
     * Only assigned when index is 3 or 4. For any other index the previous value, or null, is
     * passed to UMWeb.
     */
    private String shareUrl;
    /**
     * Target chosen in the share dialog: 1 sends to SHARE_MEDIA.WEIXIN, 2 sends to
     * SHARE_MEDIA.WEIXIN_CIRCLE. permissionSuccess reads it later, so it must be set before the
     * permission request.
     */
    private int shareIndex;

    @Override
    protected int setLayoutId() {
        return R.layout.new_house_details;
    }

    /**
     * Receives "share.refresh" and opens the bottom share dialog for the mode carried in the
     * "index" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // index has to be stored before the dialog is built, because showDialogBottomShare
            // reads it to grey the second button and its click listeners read it again when
            // tapped.
            index = intent.getExtras().getInt("index");
            showDialogBottomShare(R.layout.share_dialog, NewHouseDetailsActivity.this);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    };
    /**
     * Receives "action.showdialog" and saves the image at the "url" extra to local storage.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing isShare sends the download result to handler, which only saves the file,
            // instead of shareHandler, which would go on to share it.
            isShare = false;
            downLoadPath = intent.getStringExtra("url");
            // Request code 3 leads to the download thread in permissionSuccess, which reads
            // downLoadPath. That is why the path is stored first.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
    };
    /**
     * Gallery URLs for PhotoShowDialog, filled by GetDataTask with at most the first five images.
     * The positions 0 to 4 used by the img01 to img05 clicks index into this list.
     */
    private List<String> showList = new ArrayList<>();
    /**
     * Server-side total of floor plans. It can be larger than dataList, which holds at most two.
     */
    private int total = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both receivers go through registerAppReceiver, and onDestroy unregisters both of them,
        // so they stay attached exactly as long as this activity exists.
        IntentFilter intentFilter = new IntentFilter("share.refresh");
        registerAppReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("action.showdialog");
        registerAppReceiver(receiver1, intentFilter1);

        // The five tasks run independently. None waits for another, and each one writes only its
        // own fields and views.
        new GetDataTask().execute();
        new GetHuXingTask().execute();
        new GuangGaoTask().execute();
        new TuiJianTask().execute();
        new DongTaiTask().execute();
    }

    /**
     * From API 33 (TIRAMISU) a receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
     * stops broadcasts from other apps from reaching it, while older versions use the two-argument
     * overload.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @OnClick({R.id.imgGG, R.id.address, R.id.toLouPanInfo,
            R.id.toWxZhuan, R.id.toZhiDao,R.id.toDongTai, R.id.toPhone, R.id.img01, R.id.img02,
            R.id.img03, R.id.img04, R.id.img05,
            R.id.toBaoBei, R.id.toMoreHuXing, R.id.linearOne, R.id.linearTwo})
    public void onViewClicked(View view) {
        // Handlers that read mapList, dataList or listPic depend on the matching task having
        // finished. Before that, mapList returns null values.
        switch (view.getId()) {
            case R.id.address://地址跳转
                Intent intent2 = new Intent(this, NewHouseAddressActivity.class);
                intent2.putExtra("name", mapList.get("BuildingAddress"));
                intent2.putExtra("lng", mapList.get("Long"));
                intent2.putExtra("lat", mapList.get("Lat"));
                startActivity(intent2);
                break;
            case R.id.img01://查看图片01
                // The position passed is an index into showList, which only has as many entries as
                // XQImg held images, up to five.
                photoShowDialog = new PhotoShowDialog(this, showList, 0);
                photoShowDialog.show();
                break;
            case R.id.img02://查看图片02
                photoShowDialog = new PhotoShowDialog(this, showList, 1);
                photoShowDialog.show();
                break;
            case R.id.img03://查看图片03
                photoShowDialog = new PhotoShowDialog(this, showList, 2);
                photoShowDialog.show();
                break;
            case R.id.img04://查看图片04
                photoShowDialog = new PhotoShowDialog(this, showList, 3);
                photoShowDialog.show();
                break;
            case R.id.img05://查看图片05
                photoShowDialog = new PhotoShowDialog(this, showList, 4);
                photoShowDialog.show();
                break;
            case R.id.imgGG:
                // Reads the first entry loaded by GuangGaoTask for the page title and link.
                if (listPic == null || listPic.size() == 0) {
                    break;
                }
                Intent intent3 = new Intent(this, LunBoDetailsActivity.class);
                intent3.putExtra("title", listPic.get(0).get("ImgName"));
                intent3.putExtra("link", listPic.get(0).get("LinkUrl"));
                startActivity(intent3);//打开广告轮播图
                break;
            case R.id.linearOne://户型跳转
                Intent intentOne = new Intent(this, HuXingDetailsActivity.class);
                // "hid" is the floor plan's own Id, while "id" is the listing id from this
                // activity's intent.
                intentOne.putExtra("hid", dataList.get(0).get("Id"));
                intentOne.putExtra("name", mapList.get("HousePremisesName"));
                intentOne.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intentOne);
                break;
            case R.id.linearTwo://户型跳转
                Intent intentTwo = new Intent(this, HuXingDetailsActivity.class);
                // linearTwo is only made visible by GetHuXingTask when dataList has a second
                // entry, so index 1 exists whenever this view can be clicked.
                intentTwo.putExtra("hid", dataList.get(1).get("Id"));
                intentTwo.putExtra("name", mapList.get("HousePremisesName"));
                intentTwo.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intentTwo);
                break;
            case R.id.toBaoBei://跳转至报备客户
                Intent intent1 = new Intent(this, AddBaoBeiKeHuActivity.class);
                intent1.putExtra("housName", mapList.get("HousePremisesName"));
                intent1.putExtra("id", mapList.get("Id"));
                startActivity(intent1);
                break;
            case R.id.toMoreHuXing://查看更多户型
                Intent intentM = new Intent(this, MoreHuXingActivity.class);
                intentM.putExtra("id", mapList.get("Id"));
                intentM.putExtra("name", mapList.get("HousePremisesName"));
                startActivity(intentM);
                break;
            case R.id.toPhone:
                // Confirming the dialog asks for CALL_PHONE with request code 1. The call itself
                // is placed in permissionSuccess only after the permission is granted.
                showDialog("联系项目经理", mapList.get("ManagerPhone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                });
                break;
            case R.id.toWxZhuan:
                // This guard stops the share text from being built while the listing name is still
                // missing.
                if (!StringUtil.stringNotNull(mapList.get("HousePremisesName"))) {
                    showTip("房源数据初始化，请稍后...");
                    return;
                }
                // Any exception here, for example a Monovalent value that Double.valueOf cannot
                // parse, is caught and a tip is shown instead of the share screen.
                try {
                    Intent intentshare = new Intent(this, ChooseShareActivity.class);
                    // The price is shown as a whole number. For example, "8650.75" goes through
                    // Double.valueOf to 8650.75, and intValue truncates it to 8650.
                    String content = "楼盘名称：" + mapList.get("HousePremisesName") + "\n均价：" + Double.valueOf(mapList.get("Monovalent")).intValue() + "元/m²\n楼盘地址："
                            + mapList.get("BuildingAddress") + "\n装修状态：" + mapList.get("DecorationState") + "\n产权年限：" + mapList.get("PropertyRight") + "年\n联系人："
                            + getCurrentUser().getRealName() + "\n联系电话：" + getCurrentUser().getPhone();
                    intentshare.putExtra("content", content);
                    startActivity(intentshare);
                } catch (Exception e) {
                    showTip("房源数据初始化，请稍后...");
                }
            break;
            case R.id.toLouPanInfo:
                Intent intent4 = new Intent(this,LouPanInfoActivity.class);
                intent4.putExtra("id",mapList.get("Id"));
                startActivity(intent4);
                break;
            case R.id.toDongTai:
                Intent intent = new Intent(this,LouPanDongTaiActivity.class);
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            case R.id.toZhiDao:
                // The four guide texts are passed as they are, including null when the details
                // have not loaded yet.
                Bundle bundle =  new Bundle();
                bundle.putString("DkGuide",mapList.get("DkGuide"));
                bundle.putString("Dk2Guide",mapList.get("Dk2Guide"));
                bundle.putString("JyGuide",mapList.get("JyGuide"));
                bundle.putString("XsGuide",mapList.get("XsGuide"));
                openActivity(DaoKeActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    //权限回调
    @Override
    public void permissionSuccess(int requestCode) {
        // Each request code comes from one requestPermission call in this class: 1 from the call
        // dialog, 2 from the link share, 3 from the download requests and 4 from shareHandler.
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mapList.get("ManagerPhone")));
                // FLAG_ACTIVITY_NEW_TASK starts the dialer call in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Runs after the call intent starts, passing "3" and the listing id to
                // CallPhoneRecordTask.
                new CallPhoneRecordTask().execute("3", getIntent().getStringExtra("id"));
                break;
            case 2:
                UMImage image = new UMImage(this, R.mipmap.ic_launcher_round);
                // index 3 and index 4 pick two different share pages, each built from the listing
                // id and the current user's ID.
                if (index == 3) {
                    shareUrl = "http://manager.example/Wechat/S_Share/NewHouse?id="+getIntent().getStringExtra("id")+"&uid="+getCurrentUser().getID();
                }else if (index == 4){
                    shareUrl = "http://manager.example/Wechat/S_Share/NewHouseArticle?id="+getIntent().getStringExtra("id")+"&uid="+getCurrentUser().getID();
                }

                String price;
                try {
                    price = String.valueOf(Double.valueOf(mapList.get("Monovalent")).intValue());
                } catch (Exception e) {
                    showTip("房源数据初始化，请稍后...");
                    break;
                }
                UMWeb web = new UMWeb(shareUrl);
                // The link title is the listing name, a full-width comma, the price truncated as
                // in the share text, and the "元/m²" unit.
                web.setTitle(mapList.get("HousePremisesName") + "，" + price + "元/m²");
                web.setThumb(image);
                // shareIndex was set by the dialog button before the permission request, so it
                // tells this branch which target was chosen.
                if (shareIndex == 1) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(web).share();
                } else if (shareIndex == 2) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(web).share();
                }
                break;
            case 3:
                // The download runs on a plain thread so the network work stays off the main
                // thread. The result goes back through a Handler because the tips and the next
                // permission request must run on the UI thread.
                final boolean share = isShare;
                new Thread() {
                    @Override
                    public void run() {
                        // The file name comes from the current time in milliseconds, so each save
                        // gets its own file.
                        File targetFile = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".jpg");
                        File downloadfile = downLoad(downLoadPath, targetFile.getAbsolutePath());
                        Message msg = Message.obtain();
                        // what 1 carries the downloaded File and what 2 means failure.
                        // shareHandler only handles what 1, so a failed poster download shows
                        // nothing.
                        if (downloadfile != null) {
                            msg.obj = downloadfile;
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        // share was taken from isShare when this download started, so a flow
                        // that sets isShare later does not redirect this result.
                        if (share) {
                            shareHandler.sendMessage(msg);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }

                }.start();
                break;
            case 4:
                // posterFile was set by shareHandler just before it requested code 4, so this is always
                // the poster that was just downloaded.
                UMImage image1 = new UMImage(this, posterFile);
                // The image is used as its own thumbnail.
                image1.setThumb(image1);
                if (shareIndex == 1) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                } else if (shareIndex == 2) {
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(image1).withText("合作卖房").share();
                }
                break;
        }
    }

    private String downLoadPath = "";
    /**
     * Created during activity construction on the main thread, so it runs its messages on the main
     * looper. It is the continuation of the poster share flow.
     */
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The file is kept in a field because the permission callback for code 4 runs
                    // later and cannot receive it as an argument.
                    posterFile = (File) msg.obj;
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                    break;
            }
        }
    };
    /**
     * Continuation of the plain save flow started by receiver1, also running on the main looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Uri uri = Uri.fromFile((File) msg.obj);
                    // The media scanner broadcast makes the saved image visible to gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    showTip("保存成功");
                    break;
                case 2:
                    showTip("保存失败");
                    break;
            }
        }
    };
    File posterFile;
    /**
     * Shared by every ShareAction in this class. Only a successful share does anything.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // text stays null for any platform other than the two used here.
            String text = null;
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                text = "朋友圈";
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                text = "微信";
            }
            // Reports the completed share with the listing id, "3" and the platform label.
            new ShareHomeTask().execute(getIntent().getStringExtra("id"), "3", text);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    //分享
    public void showDialogBottomShare(int layoutView, Context context) {
        // viewBottom and dialog are fields, so each call replaces the previous dialog. The
        // listeners below dismiss whichever one is current.
        viewBottom = getLayoutInflater().inflate(layoutView, null);
        shareWx = viewBottom.findViewById(R.id.shareWx);
        shareWb = viewBottom.findViewById(R.id.shareWb);
        shareWxC = viewBottom.findViewById(R.id.shareWxC);
        shareQQ = viewBottom.findViewById(R.id.shareQQ);
        cancle = viewBottom.findViewById(R.id.cancle);
        shareQQ.setVisibility(View.GONE);//隐藏QQ分享
        shareWb.setVisibility(View.GONE);//隐藏微博分享
        imageWx = viewBottom.findViewById(R.id.imageWx);//取得微信分享图标
        txtWx = viewBottom.findViewById(R.id.txtWx);
        // In mode 2 the second button is drawn greyed, because that mode only supports the first
        // target (see the tip in the shareWxC listener).
        if (index == 2) {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle_hui);
            txtWx.setTextColor(getResources().getColor(R.color.wx_c));
        } else {
            imageWx.setImageResource(R.drawable.umeng_socialize_wxcircle);
            txtWx.setTextColor(getResources().getColor(R.color.black));
        }
        //底部弹出框
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewBottom, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog down to the bottom edge, giving
        // the bottom-sheet look together with the animation style.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // shareIndex is written before any branch runs, because permissionSuccess codes 2
                // and 4 read it later.
                shareIndex = 1;
                // Mode 1 fetches a poster first, mode 2 sends the gallery images directly, and
                // every other mode builds a web link through request code 2.
                if (index == 1) {
                    new ShareTask().execute();
                } else if (index == 2) {
                    shareImage(1);
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        shareWxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIndex = 2;
                if (index == 1) {
                    dialog.dismiss();
                    new ShareTask().execute();
                } else if (index == 2) {
                    // In mode 2 the dialog is left open, so the user can still pick the first
                    // target or cancel.
                    showTip("暂不支持分享多图至朋友圈");
                } else {
                    dialog.dismiss();
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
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

    private List<File> files = new ArrayList<>();
    ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Sends several images in one ACTION_SEND_MULTIPLE intent aimed at an explicit component. flag
     * 1 selects the single-chat screen and flag 2 selects the timeline screen.
     */
    private void shareImage(int flag) {
        new Thread() {
            public void run() {
                // files is a field, so it is cleared first; otherwise images from earlier shares
                // would be sent again.
                files.clear();
                try {
                    for (int i = 0; i < imageUris.size(); i++) {
                        // Each gallery URL is stored through ShareUtil.saveImageToSdCard on this
                        // background thread before it is shared.
                        File file = ShareUtil.saveImageToSdCard(NewHouseDetailsActivity.this,String.valueOf(imageUris.get(i)));
                        files.add(file);
                    }
                    Intent intent = new Intent();
                    ComponentName comp = null;
                    if (flag == 1) {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else if (flag == 2) {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    }
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    for (File f : files) {
                        imageUris.add(Uri.fromFile(f));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate, and they are unregistered here so that no
        // broadcast reaches an activity that has been destroyed.
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }

    /**
     * Asks the server to create a poster for this listing and stores the template image path in
     * downLoadPath for the download step.
     */
    class ShareTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("HouseId", getIntent().getStringExtra("id"));
                // HouseType "2" is sent with this listing id.
                map.put("HouseType", "2");
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "Share/CreatePoster", map);
                ActionResult result = ToolUtil.parseResult(json);
                // The same JSON is parsed twice: once as ActionResult to check success, and again
                // with Gson as ShareBean to read the template path.
                if (result.isSuccess()) {
                    Gson gson = new Gson();
                    ShareBean b = gson.fromJson(json, ShareBean.class);
                    downLoadPath = b.getTemplatePath();
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // An exception in doInBackground leaves the result empty, which leads to the tip
            // branch.
            if (result.equals("success")) {
                // Setting isShare to true makes the download thread hand the poster to
                // shareHandler, which then requests code 4 to share it.
                isShare = true;
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                showTip(result);
            }
        }
    }

    class GetHuXingTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("newHouseId", getIntent().getStringExtra("id"));
                map.put("page", "1");
                // Only two floor plans are fetched for the preview. total still carries the full
                // count for the "view all" label.
                map.put("row", "2");
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "NewHouse/HouseImg", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                dataList = result.getResultList();
                // A null or empty result, or an exception, leaves the result empty, so the floor
                // plan section is hidden.
                if (dataList != null && dataList.size() > 0) {
                    total = result.getTotal();
                    s = "success";
                } else {
                    s = "";
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception while filling the views, such as a missing map value, stops the
            // remaining updates without any message.
            try {
                if (result.equals("success")) {
                    linearHuXing.setVisibility(View.VISIBLE);
                    toMoreHuXing.setVisibility(View.VISIBLE);
                    setTextView(R.id.txtHuXing, "查看全部" + total + "个户型");

                    if (StringUtil.stringNotNull(dataList.get(0).get("ZLHouseTypeImg"))) {
                        // Only the first URL of the comma-separated ZLHouseTypeImg value is
                        // loaded.
                        String[] imgList = dataList.get(0).get("ZLHouseTypeImg").split(",");
                        glide(NewHouseDetailsActivity.this, imgList[0], huXingOne, R.drawable.tjimg);
                    }

                    // The summary joins rooms, halls, baths and area. For example, 3, 2, 1 and 98
                    // produce "3室2厅1卫 98㎡".
                    setTextView(R.id.shiOne, dataList.get(0).get("HouseRooms") + "室" + dataList.get(0).get("HouseSaloon") + "厅" + dataList.get(0).get("HouseToilet") + "卫 " + dataList.get(0).get("Acreage") + "㎡");
                    setTextView(R.id.statusOne, dataList.get(0).get("OnSale"));
                    setTextView(R.id.priceOne, dataList.get(0).get("Total") + "万起");
                    setTextView(R.id.mianOne, dataList.get(0).get("Acreage") + "㎡(" + dataList.get(0).get("HsType") + ")");

                    if (dataList.size() > 1) {
                        linearTwo.setVisibility(View.VISIBLE);
                        if (StringUtil.stringNotNull(dataList.get(1).get("ZLHouseTypeImg"))) {
                            String[] imgList = dataList.get(1).get("ZLHouseTypeImg").split(",");
                            glide(NewHouseDetailsActivity.this, imgList[0], huXingTwo, R.drawable.tjimg);
                        }
                        setTextView(R.id.shiTwo, dataList.get(1).get("HouseRooms") + "室" + dataList.get(1).get("HouseSaloon") + "厅" + dataList.get(1).get("HouseToilet") + "卫 " + dataList.get(1).get("Acreage") + "㎡");
                        setTextView(R.id.statusTwo, dataList.get(1).get("OnSale"));
                        setTextView(R.id.priceTwo, dataList.get(1).get("Total") + "万起");
                        setTextView(R.id.mianTwo, dataList.get(1).get("Acreage") + "㎡(" + dataList.get(1).get("HsType") + ")");
                    }
                } else {
                    linearHuXing.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    class TuiJianTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                // Requests up to 50 recommended listings of the same "type" as this one.
                map.put("row", "50");
                map.put("IsRecommend", "1");
                map.put("HousePremises", getIntent().getStringExtra("type"));
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "NewHouse/HousesInfoList", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    listTui = result.getResultList();
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // One row is inflated per listing, and rows are only appended, so the container is
            // filled once per activity.
            if (result.equals("success")) {
                for (int i = 0; i < listTui.size(); i++) {
                    View addView = LayoutInflater.from(NewHouseDetailsActivity.this).inflate(R.layout.item_tuijian, null);

                    ImageView image = addView.findViewById(R.id.image);
                    glide(NewHouseDetailsActivity.this, listTui.get(i).get("newHouseImg"), image, R.drawable.tjimg);
                    setTextView(R.id.name, listTui.get(i).get("HousePremisesName"), addView);
                    setTextView(R.id.quyu, listTui.get(i).get("Region"), addView);
                    setTextView(R.id.danjia, listTui.get(i).get("Monovalent"), addView);
                    final int finalI = i;
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens another instance of this same activity for the chosen listing
                            // and carries the current "type" forward, so the recommendations there
                            // stay in the same category.
                            Intent intent = new Intent(NewHouseDetailsActivity.this, NewHouseDetailsActivity.class);
                            intent.putExtra("id", listTui.get(finalI).get("Id"));
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            startActivity(intent);
                        }
                    });
                    tuiJian.addView(addView);
                }
            }
        }
    }

    class DongTaiTask extends AsyncTask{

        @Override
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String,String> map = new HashMap<>();
                map.put("floor_id",getIntent().getStringExtra("id"));
                map.put("page","1");
                // Only the newest update is fetched. getTotal supplies the full count shown in the
                // label.
                map.put("row","1");
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "CreditOperations/NewDynamicList", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if(result.isSuccess()){
                    listDongTai = result.getResultList();
                    num = result.getTotal();
                    s = "success";
                }else {
                    s = result.getMessage();
                }
            }catch (Exception e){

            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")){
                // When the list is empty, the time, content and "view all" views are hidden and
                // only the title shows the placeholder text.
                if (listDongTai!=null&&listDongTai.size()>0){
                    setTextView(R.id.titleDongTai,listDongTai.get(0).get("Title"));
                    setTextView(R.id.timeDongTai,ToolUtil.timeToStr(listDongTai.get(0).get("CreateTime"),"yyyy-MM-dd HH:mm:ss"));
                    setTextView(R.id.contentDongTai,listDongTai.get(0).get("Details"));
                    setTextView(R.id.totalDongTai,"查看全部"+num+"条动态");
                }else{
                    setTextView(R.id.titleDongTai,"暂无动态");
                    findViewById(R.id.timeDongTai).setVisibility(View.GONE);
                    findViewById(R.id.contentDongTai).setVisibility(View.GONE);
                    findViewById(R.id.toDongTai).setVisibility(View.GONE);
                }
            }
        }
    }

    class GuangGaoTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                // "mark" "2" is sent to the ad endpoint. Only the first returned entry is
                // displayed.
                map.put("mark", "2");
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "Basis/Advertisement", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    listPic = result.getResultList();
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (s.equals("success")) {
                    // An empty list falls back to the bundled details_bg image. A failed request
                    // leaves the view as it is.
                    if (listPic.size() > 0) {
                        glide(NewHouseDetailsActivity.this, listPic.get(0).get("ShowImg"), imgGG, R.drawable.details_bg);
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
        public String doInBackground(String[] params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("NewHouseId", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(NewHouseDetailsActivity.this, "NewHouse/NewHouseDetails", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    // Replacing mapList here is what makes the click handlers and share text
                    // usable.
                    mapList = result.getMapList();
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                try {
                    // XQImg is a comma-separated URL list. With twelve URLs, img01 to img05 and
                    // showList get the first five, and imageUris keeps the first nine.
                    if (StringUtil.stringNotNull(mapList.get("XQImg"))) {
                        String[] imgList = mapList.get("XQImg").split(",");

                        for (int i = 0; i < imgList.length; i++) {
                            if (i == 0) {
                                glide(NewHouseDetailsActivity.this, imgList[i], img01, R.drawable.tjimg);
                            }
                            if (i == 1) {
                                glide(NewHouseDetailsActivity.this, imgList[i], img02, R.drawable.tjimg);
                            }
                            if (i == 2) {
                                glide(NewHouseDetailsActivity.this, imgList[i], img03, R.drawable.tjimg);
                            }
                            if (i == 3) {
                                glide(NewHouseDetailsActivity.this, imgList[i], img04, R.drawable.tjimg);
                            }
                            if (i == 4) {
                                glide(NewHouseDetailsActivity.this, imgList[i], img05, R.drawable.tjimg);
                            }
                            if (i < 5) {
                                showList.add(imgList[i]);
                            }

                            // imageUris is a field that is never cleared, so the nine-image cap
                            // holds across calls.
                            if (imageUris.size()<9){
                                imageUris.add(Uri.parse(imgList[i]));
                            }
                        }
                    }

                    setTextView(R.id.title, mapList.get("HousePremisesName"));
                    setTextView(R.id.name, mapList.get("HousePremisesName"));
                    setTextView(R.id.dianNum, mapList.get("clickNum"));
                    // The price is truncated to a whole number, just as in the share text.
                    setTextView(R.id.danjia, Double.valueOf(mapList.get("Monovalent")).intValue()+"");
                    setTextView(R.id.leiXing, mapList.get("HouseType"));
                    if (StringUtil.stringNotNull(mapList.get("OpeningTime"))) {
                        // Keeps the first ten characters of the opening time. A shorter value
                        // throws, and the catch below then skips every field after it.
                        setTextView(R.id.time, mapList.get("OpeningTime").substring(0, 10));
                    }
                    setTextView(R.id.address, mapList.get("BuildingAddress") + "  >");
                    setTextView(R.id.baobeiNum, mapList.get("ReportCustomerBBNum"));
                    setTextView(R.id.daikanNum, mapList.get("ReportCustomerDKNum"));
                    setTextView(R.id.chengNum, mapList.get("ReportCustomerCJNum"));
                    setTextView(R.id.kaiFaShang, mapList.get("Developer"));
                    setTextView(R.id.cheWeiBi, mapList.get("VehicleNum"));
                    setTextView(R.id.zhuangXiu, mapList.get("DecorationState"));
                    setTextView(R.id.chanQuan, mapList.get("PropertyRight") + "年");
                    setTextView(R.id.jiaoTong, mapList.get("MatingjtInfo"));
                } catch (Exception e) {
                }
            } else {
                // On failure the server message, or an empty string after an exception, is shown
                // as a tip.
                showTip(s);
            }
        }
    }

}
