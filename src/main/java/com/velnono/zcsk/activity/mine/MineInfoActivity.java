/*
 * Shows the signed-in user's profile and lets them change their company, their WeChat QR image and
 * their location. On creation it listens for the "action.login.success" broadcast, fetches fresh
 * user info through RefreshTask and configures the location client. Every server call is an
 * AsyncTask subclass: doInBackground returns "success" or an error message, and onPostExecute
 * either shows that message or starts RefreshTask. RefreshTask stores the returned user info
 * through LoginManager and redraws the screen from getCurrentUser() in initView. The isRefresh
 * flag is shared by the click handlers, the permission callback and RefreshTask, and decides
 * whether that redraw happens.
 */
package com.velnono.zcsk.activity.mine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.LoginActivity;
import com.velnono.zcsk.activity.login.CompanyChooseActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineInfoActivity  extends BaseActivity {

    @BindView(R.id.imageHead)    CircleImageView imageHead;
    @BindView(R.id.infoPhone)    TextView infoPhone;
    @BindView(R.id.infoWx)    ImageView infoWx;
    @BindView(R.id.gongsi)    TextView gongsi;
    @BindView(R.id.nianxian)    TextView nianxian;
    @BindView(R.id.shanchang)    TextView shanchang;
    @BindView(R.id.jieshao)    TextView jieshao;
    @BindView(R.id.weizhi)    TextView weizhi;
    @BindView(R.id.outCompany)    RelativeLayout outCompany;
    @Override
    protected int setLayoutId() {
        return R.layout.mine_info;
    }

    /**
     * When true, the next successful RefreshTask skips initView and then clears the flag. A
     * refresh that follows a QR upload or a location save therefore keeps the preview or address
     * already set on screen instead of redrawing every field.
     */
    private boolean isRefresh;

    /**
     * selectPath is the file path of the picked image, which is what the QR decoder reads.
     * selectedUri is the gallery URI it came from. fileEwm is the file UpEWMTask uploads; the
     * compressed file replaces it once Luban finishes.
     */
    private String selectPath = null;
    private Uri selectedUri = null;
    private File fileEwm=null;

    /**
     * Target view for the picked image's preview. Only the QR click sets it, and onActivityResult
     * shows a failure tip while it is still null.
     */
    private ImageView selectImage;

    /**
     * The receiver is registered before the first refresh and unregistered in onDestroy, so every
     * login-success broadcast while this screen exists refetches the user info. initMap only
     * configures the location client; the client starts later, in permissionSuccess.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action.login.success");
        registerReceiver(receiver, filter);
        new RefreshTask().execute();
        initMap();
    }

    /**
     * OutTask runs only if the user confirms the dialog; cancelling leaves the company membership
     * untouched.
     */
    @OnClick(R.id.outTopLogin)
    public void onViewClicked() {
        showDialog("提示", "确定退出公司？", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                new OutTask().execute();
            }
        });
    }

    /**
     * Last coordinates reported by MyLocationListener. They stay 0 until the first fix, and the
     * save dialog sends nothing before one.
     */
    private double lat=0,lnt=0;
    /**
     * Most rows open an editor screen. The company, QR and location rows depend on user state or
     * on a later callback.
     */
    @OnClick({R.id.toNian,R.id.toPhone,R.id.toErWM,R.id.toGongSi,R.id.toShan,R.id.toLocation,R.id.toJieShao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The route depends on the join status. "0" or "3" opens the chooser at once, "1"
            // opens it only after confirmation, and "2" only shows a dialog, and only when the
            // position is not 老板. Any other status does nothing. The chooser's answer is handled
            // in onActivityResult by result code 9255, not by request code 112.
            case R.id.toGongSi:
                bundle.putString("city",getCurrentUser().getCity());
                if(getCurrentUser().getJoinStatus().equals("0")||getCurrentUser().getJoinStatus().equals("3")){
                    openActivityForResult(CompanyChooseActivity.class,bundle,112);
                }else if(getCurrentUser().getJoinStatus().equals("1")){
                    showDialog("提示", "您的申请还未通过，确定更换申请公司？", new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {
                            openActivityForResult(CompanyChooseActivity.class,bundle,112);
                        }
                    });
                }else if(getCurrentUser().getJoinStatus().equals("2")){
                    if(!getCurrentUser().getPositions().equals("老板")){
                        showDialogForClick("提示", "您已经加入公司，请先退出公司后再申请加入新公司", null);
                    }
                }
                break;
            case R.id.toNian:
                openActivity(WriteNianXianActivity.class);
                break;
            case R.id.toPhone:
                openActivity(WritePhoneActivity.class);
                break;
            case R.id.toErWM:
                // Clearing the old path and URI makes each pick start from nothing. isRefresh is
                // set when the upload starts, keeping the local preview through the refresh after it.
                // The picker reports back through onActivityResult with request code 0 or 1.
                selectPath=null;
                selectedUri=null;
                selectImage=infoWx;
                showPicturePicker(MineInfoActivity.this);
                break;
            case R.id.toShan:
                Intent intent=new Intent(this, WriteContentActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.toJieShao:
                Intent intent2 =new Intent(this, WriteContentActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
            case R.id.toLocation:
                // Request code 2 is the one permissionSuccess checks for before it starts locating
                // and asks to save the address.
                requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                break;
        }
    }

    /**
     * Fills every view from getCurrentUser(). Empty optional text fields show a prompt instead of
     * a blank.
     */
    private void initView(){
        glide(MineInfoActivity.this,getCurrentUser().getHeadIcon(),imageHead,R.drawable.icon_head);
        setTextView(R.id.infoName,getCurrentUser().getRealName());
        setTextView(R.id.infoPhone,getCurrentUser().getPhone());
        glide(MineInfoActivity.this,getCurrentUser().getQRCode(),infoWx,R.drawable.erweima);
        if(StringUtil.stringNotNull(getCurrentUser().getEmployment())){
            setTextView(R.id.nianxian,getCurrentUser().getEmployment());
        }else{
            setTextView(R.id.nianxian,"请输入");
        }
        if(StringUtil.stringNotNull(getCurrentUser().getBegoodat())){
            setTextView(R.id.shanchang,getCurrentUser().getBegoodat());
        }else{
            setTextView(R.id.shanchang,"请输入");
        }
        if(StringUtil.stringNotNull(getCurrentUser().getIntroduce())){
            setTextView(R.id.jieshao,getCurrentUser().getIntroduce());
        }else{
            setTextView(R.id.jieshao,"请输入");
        }
        if(StringUtil.stringNotNull(getCurrentUser().getCompany())){
            setTextView(R.id.gongsi,getCurrentUser().getCompany());
        }else{
            setTextView(R.id.gongsi,"请选择");
        }
        // For a non-boss who has a company value, the join status overrides the name. Status "0",
        // "1" and "3" replace it with a prompt or state and hide the exit row. Status "2" keeps
        // the name and shows the exit row. A boss, or a user with no company, never sees the exit
        // row.
        if(!getCurrentUser().getPositions().equals("老板")&&StringUtil.stringNotNull(getCurrentUser().getCompany())){
            if(getCurrentUser().getJoinStatus().equals("0")){
                setTextView(R.id.gongsi,"请选择");
                outCompany.setVisibility(View.GONE);
            }else if(getCurrentUser().getJoinStatus().equals("1")){
                setTextView(R.id.gongsi,"审核中");
                outCompany.setVisibility(View.GONE);
            }else if(getCurrentUser().getJoinStatus().equals("3")){
                setTextView(R.id.gongsi,"审核未通过，请重新选择公司");
                outCompany.setVisibility(View.GONE);
            }else if(getCurrentUser().getJoinStatus().equals("2")){
                outCompany.setVisibility(View.VISIBLE);
            }
        }else{
            outCompany.setVisibility(View.GONE);
        }
        if(StringUtil.stringNotNull(getCurrentUser().getCurrentLocation())){
            setTextView(R.id.weizhi,getCurrentUser().getCurrentLocation());
        }else{
            setTextView(R.id.weizhi,"请上传");
        }
    }

    /**
     * Request 0 delivers a ready path in the "image_path" extra.
     * Request 1 delivers a URI that is resolved to a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    selectPath = data.getStringExtra("image_path");
                    break;
                case 1:
                    getContentResolver();
                    selectedUri = getPictureUri(data);
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // The path comes from the MediaStore DATA column. With no cursor, the
                        // URI's own path is used instead. Any exception leaves selectPath as it
                        // was, which is null after the reset in the click handler.
                        Cursor cursor = managedQuery(selectedUri, proj, null, null, null);
                        if (cursor == null) {
                            selectPath = selectedUri.getPath();
                            break;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        selectPath = cursor.getString(column_index);
                    }catch (Exception e){

                    }
                    break;
                default:
                    break;
            }
            // Only an image that decodes to a non-empty QR result is compressed and uploaded.
            // Anything else gets the invalid-QR tip and is not sent.
            if(selectImage==null){
                showTip("选择照片失败");
            }else{
                String result= QRCodeDecoder.syncDecodeQRCode(selectPath);
                if(StringUtil.stringNotNull(result)){
                    fileEwm=new File(selectPath);
                    // Compression runs asynchronously. onSuccess swaps in the compressed file
                    // before UpEWMTask starts, so the upload always sends the compressed copy.
                    Luban.with(this).load(fileEwm).ignoreBy(100).setCompressListener(new OnCompressListener() {
                        @Override public void onStart() {

                        }
                        @Override
                        public void onSuccess(File file) {
                            fileEwm = file;
                            isRefresh=true;
                            new UpEWMTask().execute();
                        }
                        @Override public void onError(Throwable e) {
                            showTip("微信二维码上传失败");
                        }
                    }).launch();
                    // The preview is loaded from the original file right after launch, without
                    // waiting for compression.
                    Glide.with(this)
                    .load(Uri.fromFile(fileEwm))
                    .into(selectImage);
                }else{
                    showTip("无效的二维码，请重新选择");
                }

            }

        }else if(resultCode==9255){
            // 9255 is the chooser's result code, and it carries "companyId". The join request and
            // a refresh start together, and a successful join starts one more refresh.
            new JoinTask().execute(data.getStringExtra("companyId"));
            new RefreshTask().execute();
        }
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new RefreshTask().execute();
        }
    };

    /**
     * Posts fileEwm with the stored "sessionId" as a file upload. Any exception returns the preset
     * failure text, and success refreshes the user info.
     */
    class UpEWMTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String message="微信二维码上传失败";
            try {
                Map<String, Object> upMap = new HashMap<>();
                upMap.put("file", fileEwm);
                upMap.put("DiySessionId", DataUtil.getString(MineInfoActivity.this,"sessionId"));
                String resultUp = HttpUtil.doPostFile("File/UploadQRCode", upMap);
                ActionResult resultAc = ToolUtil.parseResult(resultUp);
                if (resultAc.isSuccess()) {
                    message = "success";
                } else {
                    message = resultAc.getMessage();
                }
            } catch (Exception e) {
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                new RefreshTask().execute();
            } else {
                isRefresh=false;
                showTip(result);
            }
        }
    }


    /**
     * One Bundle is reused for every company-chooser launch; "city" is overwritten on each click.
     */
    Bundle bundle = new Bundle();
    class RefreshTask extends AsyncTask {

        /**
         * Fetches user info by the current user's ID. On success it writes the server message
         * through LoginManager, and getCurrentUser() then reflects the new data.
         */
        @Override
        public String doInBackground(String[] params) {
            String message;
            try {
                LoginManager loginManager=new LoginManager(MineInfoActivity.this);
                Map<String, String> map=new HashMap<>();
                map.put("UserId",getCurrentUser().getID());
                String result = HttpUtil.doPost(MineInfoActivity.this, "Login/GetUserInfo", map);
                ActionResult resultAc = ToolUtil.parseResult(result);
                if (resultAc.isSuccess()) {
                    loginManager.writeUserInfo(resultAc.getMessage());
                    message = "success";
                } else {
                    message=resultAc.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = "数据刷新失败";
            }
            return message;
        }

        /**
         * Any failure, whether from the server or an exception, sends the user to LoginActivity.
         */
        @Override
        protected void onPostExecute(String result) {
            hideWait();
            if (result.equals("success")) {
                if(!isRefresh){
                    initView();
                }
                isRefresh=false;
            } else {
                showTip("数据刷新失败");
                Intent intent=new Intent(MineInfoActivity.this, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK makes LoginActivity the root of a new task and
                // finishes this screen along with the rest of the old task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends an empty parameter map. On success it shows a confirmation tip and refreshes, so
     * initView hides the exit row once the status changes.
     */
    class OutTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String message="退出公司失败";
            try {
                Map<String, String> map=new HashMap<>();
                String result = HttpUtil.doPost(MineInfoActivity.this, "MyInfos/OutCompany", map);
                ActionResult resultAc = ToolUtil.parseResult(result);
                if (resultAc.isSuccess()) {
                    message = "success";
                } else {
                    message=resultAc.getMessage();
                }
            } catch (Exception e) {
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            hideWait();
            if (result.equals("success")) {
                showTip("退出公司成功");
                new RefreshTask().execute();
            } else {
                showTip(result);
            }
        }
    }

    /**
     * params[0] must be the company ID passed from onActivityResult. Without an argument the array
     * access throws, and the task returns the preset failure text.
     */
    class JoinTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String message="申请提交失败";
            try {
                Map<String, String> map=new HashMap<>();
                map.put("companyId",params[0]);
                String result = HttpUtil.doPost(MineInfoActivity.this, "Basis/ApplyCompany", map);
                ActionResult resultAc = ToolUtil.parseResult(result);
                if (resultAc.isSuccess()) {
                    message = "success";
                } else {
                    message=resultAc.getMessage();
                }
            } catch (Exception e) {
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("申请提交成功，请等待审核");
                new RefreshTask().execute();
            } else {
                showTip(result);
            }
        }
    }

    public LocationClient mLocationClient ;
    private String address;

    public BDLocationListener myListener = new MyLocationListener();

    public class MyLocationListener implements BDLocationListener {

        /**
         * The address is taken from the first POI name and is left unchanged when the POI list is
         * null or empty. The coordinates are stored only when the fix is a GPS, network, offline or
         * cached one.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null ) {
                {
                    if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                        address=location.getPoiList().get(0).getName();
                    }
                    int type = location.getLocType();
                    if (type == BDLocation.TypeGPSLocation || type == BDLocation.TypeNetWorkLocation
                            || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation) {
                        lat=location.getLatitude();
                        lnt=location.getLongitude();
                    }
                }

                if (location.getLocType() == BDLocation.TypeServerError){
                    Toast.makeText(MineInfoActivity.this,"服务器错误，定位失败", Toast.LENGTH_SHORT).show();
                }else if (location.getLocType() == BDLocation.TypeNetWorkException){
                    Toast.makeText(MineInfoActivity.this,"网络错误，定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * The listener is registered before the options are set. High-accuracy mode, GPS, bd09ll
     * coordinates, address, description and POI list are requested, and a scan span of 5000 ms
     * asks for repeated fixes about every five seconds while the client runs.
     */
    private void initMap(){
        //定位初始化
        mLocationClient = new LocationClient(getApplicationContext());

        //设置定位的相关配置
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

    }

    /**
     * Starts the client and asks at once whether to save. On confirm it shows and saves the
     * address and coordinates the listener holds, once a fix has arrived. isRefresh stops the refresh after
     * saving from redrawing over the shown address.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            case 2:
                mLocationClient.start();

                showDialog("提示", "是否更新您的位置信息？", new PermissionsBaseActivity.onDialogClick() {
                    @Override public void onClick() {
                        if (address == null || (lat == 0 && lnt == 0)) {
                            showTip("正在定位，请稍后再试");
                            return;
                        }
                        isRefresh=true;
                        setTextView(R.id.weizhi,address);
                        new BaoCunTask().execute();
                    }
                });
                break;
        }
    }

    /**
     * Sends the coordinates as decimal strings, for example 0 becomes "0.0", together with the
     * address text. A successful save triggers a refresh.
     */
    class BaoCunTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String message;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("Longitude",""+lnt);
                map.put("Latitude",""+lat);
                map.put("CurrentLocation",address);
                String result = HttpUtil.doPost(MineInfoActivity.this, "MyInfos/UpdateUserInfo", map);
                ActionResult resultAc = ToolUtil.parseResult(result);
                if (resultAc.isSuccess()) {
                    message = "success";
                } else {
                    message = resultAc.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = "位置更新失败";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("位置更新成功");
                new RefreshTask().execute();
            } else {
                isRefresh=false;
                showTip(result);
            }
        }
    }
    /**
     * Stops location updates and removes the receiver registered in onCreate, so nothing calls
     * back into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        unregisterReceiver(receiver);
    }
}
