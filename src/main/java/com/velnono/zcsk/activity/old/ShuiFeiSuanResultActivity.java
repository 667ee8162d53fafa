/*
 * Shows a result screen built from intent extras: it echoes the passed values, adds the three
 * percentage extras and applies the sum to "jia" to get shuiNum, then fetches a bank list in the
 * background and adds one row per bank with loan amount, term and monthly payment. shouNum is set
 * from the smallest DownPayment once that list arrives. Both text watchers and the task write
 * totalMoney as shuiNum + shouNum plus the whole numbers typed into the two edit boxes. The share
 * button draws lineView into a file on a worker thread, a Handler then asks for permissions, and
 * the granted callback opens the share board with that file.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuiFeiSuanResultActivity extends BaseActivity {
    @BindView(R.id.linearBank)
    LinearLayout linearBank;
    /**
     * Replaced as a whole by the background task and read on the main thread in onPostExecute,
     * after doInBackground has returned.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    @BindView(R.id.etZJMoney)
    EditText etZJMoney;
    @BindView(R.id.etAJMoney)
    EditText etAJMoney;
    @BindView(R.id.lineView)
    LinearLayout lineView;
    /**
     * In yuan, set once in onCreate; stays 0 if any of the needed extras fails to parse.
     */
    private int shuiNum = 0;
    /**
     * In yuan; stays 0 until the bank list arrives, so totals shown before then leave it out.
     */
    private int shouNum = 0;
    private Bundle bundle;

    @Override
    protected int setLayoutId() {
        return R.layout.shuifei_suan_result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be present: every later read goes through this bundle, in onCreate, the
        // task and the watchers' totals.
        bundle = getIntent().getExtras();
        setTextView(R.id.name, bundle.getString("name"));
        setTextView(R.id.ceng, bundle.getString("ceng"));
        setTextView(R.id.jia, bundle.getString("jia") + "万");
        setTextView(R.id.mian, bundle.getString("mian") + "㎡");
        setTextView(R.id.time, bundle.getString("time"));
        setTextView(R.id.ling, bundle.getString("ling"));
        setTextView(R.id.qiShui, bundle.getString("qiShui") + "%");
        setTextView(R.id.geShui, bundle.getString("geShui") + "%");
        setTextView(R.id.newShui, bundle.getString("newShui") + "%");
        // Any missing or non-numeric extra skips the rest of this block, leaving totalShui and
        // shuiTotal at their layout text and shuiNum at 0.
        try {
            double a = Double.parseDouble(bundle.getString("qiShui")) + Double.parseDouble(bundle.getString("geShui")) +
                    Double.parseDouble(bundle.getString("newShui"));
            setTextView(R.id.totalShui, a + "%");
            // jia is in 万 and a is a percentage, so jia × 10000 × a / 100 = jia × a × 100 yuan;
            // e.g. jia 300 and a 2.5 give 75000. The cast truncates any fraction.
            shuiNum = (int) (Double.parseDouble(bundle.getString("jia")) * a * 100);
            setTextView(R.id.shuiTotal, shuiNum + "元");
        } catch (Exception e) {

        }
        // Started after shuiNum is known, because its callback writes totalMoney as shuiNum +
        // shouNum.
        new YinHangTask().execute();

        etZJMoney.addTextChangedListener(new EditChangedListener());
        etAJMoney.addTextChangedListener(new EditChangedAListener());

    }

    /**
     * Recomputes totalMoney whenever etZJMoney changes, combined with whatever etAJMoney currently
     * holds.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Empty text, or text starting with "0" such as "05", adds nothing from this box.
                // Each amount is truncated to int ("12.9" counts as 12). Since the leading
                // operands are ints, they are summed before "元" is appended: "200" and "50" with
                // shuiNum 75000 and shouNum 900000 show 975250元.
                if (s.toString().length() > 0) {
                    if (!s.toString().substring(0, 1).equals("0")) {
                        if (StringUtil.stringNotNull(etAJMoney.getText().toString())) {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(s.toString()) +
                                    (int) Double.parseDouble(etAJMoney.getText().toString()) + shuiNum + shouNum + "元");
                        } else {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(s.toString()) + shuiNum + shouNum + "元");
                        }
                    } else {
                        if (StringUtil.stringNotNull(etAJMoney.getText().toString())) {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(etAJMoney.getText().toString()) + shuiNum + shouNum + "元");
                        } else {
                            setTextView(R.id.totalMoney, shuiNum + shouNum + "元");
                        }
                    }
                } else {
                    if (StringUtil.stringNotNull(etAJMoney.getText().toString())) {
                        setTextView(R.id.totalMoney, (int) Double.parseDouble(etAJMoney.getText().toString()) + shuiNum + shouNum + "元");
                    } else {
                        setTextView(R.id.totalMoney, shuiNum + shouNum + "元");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same computation for etAJMoney with the two boxes swapped; any change to one watcher's
     * branches has to be made in the other too, or the total will depend on which box was edited
     * last.
     */
    class EditChangedAListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.toString().length() > 0) {
                    if (!s.toString().substring(0, 1).equals("0")) {
                        if (StringUtil.stringNotNull(etZJMoney.getText().toString())) {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(s.toString()) +
                                    (int) Double.parseDouble(etZJMoney.getText().toString()) + shuiNum + shouNum + "元");
                        } else {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(s.toString()) + shuiNum + shouNum + "元");
                        }
                    } else {
                        if (StringUtil.stringNotNull(etZJMoney.getText().toString())) {
                            setTextView(R.id.totalMoney, (int) Double.parseDouble(etZJMoney.getText().toString()) + shuiNum + shouNum + "元");
                        } else {
                            setTextView(R.id.totalMoney, shuiNum + shouNum + "元");
                        }
                    }
                } else {
                    if (StringUtil.stringNotNull(etZJMoney.getText().toString())) {
                        setTextView(R.id.totalMoney, (int) Double.parseDouble(etZJMoney.getText().toString()) + shuiNum + shouNum + "元");
                    } else {
                        setTextView(R.id.totalMoney, shuiNum + shouNum + "元");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads the bank rows from the server and then builds one inflated row per bank under
     * linearBank.
     */
    class YinHangTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // Stays "" unless a non-empty list was parsed; any exception during the request or
            // parse also returns "".
            String str = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("isBuyTheFirst", bundle.getString("isFirst"));
                // Strips "年" so a value like "2010年" is sent as "2010"; the same stripping is used
                // for the house-age calculation below.
                map.put("jcTime", bundle.getString("time").replace("年", ""));
                String json = HttpUtil.doPost(ShuiFeiSuanResultActivity.this, "SecondHandHouse/GetBank", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                dataList = result.getResultList();
                if (dataList != null && dataList.size() > 0) {
                    str = "success";
                } else {
                    str = "";
                }
            } catch (Exception e) {

            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait indicator is dismissed whether or not the request succeeded.
            hideWait();
            if (result.equals("success")) {
                // Starts from the first row's DownPayment as a fraction (30 → 0.3); the loop then
                // lowers it to the smallest value across all rows.
                double minShou = Double.parseDouble(dataList.get(0).get("DownPayment")) / 100;
                for (int i = 0; i < dataList.size(); i++) {
                    View view = LayoutInflater.from(ShuiFeiSuanResultActivity.this).inflate(R.layout.item_bank_details, null);
                    TextView name = view.findViewById(R.id.name);
                    TextView liLv = view.findViewById(R.id.liLv);
                    TextView daiMoney = view.findViewById(R.id.daiMoney);
                    TextView daiTime = view.findViewById(R.id.daiTime);
                    TextView yueGong = view.findViewById(R.id.yueGong);
                    // Rows with IsMax "1" get the highlight colour, all others grey.
                    if (dataList.get(i).get("IsMax").equals("1")) {
                        name.setTextColor(Color.parseColor("#6058E2"));
                        liLv.setTextColor(Color.parseColor("#6058E2"));
                        daiMoney.setTextColor(Color.parseColor("#6058E2"));
                        daiTime.setTextColor(Color.parseColor("#6058E2"));
                        yueGong.setTextColor(Color.parseColor("#6058E2"));
                    } else {
                        name.setTextColor(Color.parseColor("#666666"));
                        liLv.setTextColor(Color.parseColor("#666666"));
                        daiMoney.setTextColor(Color.parseColor("#666666"));
                        daiTime.setTextColor(Color.parseColor("#666666"));
                        yueGong.setTextColor(Color.parseColor("#666666"));
                    }
                    setTextView(R.id.name, dataList.get(i).get("BankName"), view);
                    setTextView(R.id.liLv, dataList.get(i).get("SeverityRate") + "%", view);
                    try {
                        // The minimum is updated before the later parses, so it still counts a row
                        // whose age or rate fields fail.
                        if (Double.parseDouble(dataList.get(i).get("DownPayment")) / 100 <= minShou) {
                            minShou = Double.parseDouble(dataList.get(i).get("DownPayment")) / 100;
                        }
                        // Loan amount in 万 after the down payment: jia 300 with DownPayment 30
                        // gives 300 × 0.7 = 210.0.
                        double money = Double.parseDouble(bundle.getString("jia")) * (1 - Double.parseDouble(dataList.get(i).get("DownPayment")) / 100);
                        setTextView(R.id.daiMoney, yiWei(money) + "万", view);
                        // a is UserAge minus the years since riqi, b is HouseAge minus the years
                        // since the "time" year, c is AgeLimit; the term shown is the smallest.
                        // E.g. UserAge 65 with riqi 30 years ago gives 35, HouseAge 50 with a
                        // 20-year-old house gives 30, AgeLimit 30, so the term is 30 years.
                        int a = Integer.parseInt(dataList.get(i).get("UserAge")) - (Calendar.getInstance().get(Calendar.YEAR)
                                - Integer.parseInt(bundle.getString("riqi")));
                        int b = Integer.parseInt(dataList.get(i).get("HouseAge")) - (Calendar.getInstance().get(Calendar.YEAR)
                                - Integer.parseInt(bundle.getString("time").replace("年", "")));
                        int c = Integer.parseInt(dataList.get(i).get("AgeLimit"));
                        setTextView(R.id.daiTime, Minimum(a, b, c) + "年", view);
                        // money × 10000 turns 万 into yuan before the monthly payment is worked
                        // out.
                        setTextView(R.id.yueGong, quZheng(getMonthPayByPMT(Minimum(a, b, c), money * 10000, Double.parseDouble(dataList.get(i).get("SeverityRate")))) + "元", view);
                    } catch (Exception e) {

                    }

                    // The row is added even when its numeric fields failed, leaving those fields
                    // with their layout text.
                    linearBank.addView(view);
                }
                try {
                    // Down payment in yuan from the smallest rate: 300 × 0.3 × 10000 = 900000.
                    // totalMoney is then recomputed with any typed amounts.
                    shouNum = (int) (Double.parseDouble(bundle.getString("jia")) * minShou * 10000);
                    setTextView(R.id.shouFu, shouNum + "元");
                    new EditChangedListener().afterTextChanged(etZJMoney.getText());
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns the smallest of the three; negative values pass through unchanged, so an over-age
     * result yields a negative term.
     */
    private int Minimum(int num1, int num2, int num3) {
        int num = num1;
        if (num > num2) {
            num = num2;
        }

        if (num >= num3) {
            num = num3;
        }
        return num;
    }


    /**
     * Equal-instalment payment P × r × (1+r)^n / ((1+r)^n − 1) with r = yearRate / 1200 and n =
     * year × 12. E.g. 2,100,000 at 4.9% over 30 years gives about 11145 per month. A term of 0
     * years or a rate of 0 makes rateI zero, giving an infinite or NaN result.
     */
    private double getMonthPayByPMT(int year, double money, double yearRate) {
        double outPay;
        double rateI;
        double monthRate = yearRate / 100 / 12; //月利率
        int totalMonths = year * 12; //还款月数
        rateI = Math.pow(1 + monthRate, totalMonths) - 1;
        outPay = (money * monthRate * (1 + rateI) / rateI);
        return outPay;
    }

    /**
     * One decimal place, with no leading zero for values under 1: 210 → "210.0", 0.5 → ".5".
     */
    private String yiWei(double num) {
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(num);
    }

    /**
     * Rounds to a whole number using DecimalFormat's default half-even rule: 2.5 → "2", 3.5 → "4".
     */
    private String quZheng(double num) {
        DecimalFormat df = new DecimalFormat("#");
        return df.format(num);
    }


    /**
     * Written by the capture thread and read later in permissionSuccess.
     */
    private File file1;
    /**
     * Created on the main thread when the activity is built, so handleMessage runs there even
     * though the capture thread sends the message. Request code 2 is the one matched in
     * permissionSuccess.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 截图保存完成后申请权限，授权后打开分享面板
            requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE",
                    "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"}, 2);
        }
    };

    @OnClick(R.id.share)
    public void onViewClicked() {
        // Drawing and compression run off the main thread. If lineView has not been laid out, its
        // width or height is 0 and createBitmap rejects it.
        new Thread() {
            public void run() {
                file1 = new File(PathUtil.getSharePath(),
                        System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file1);
                    createViewBitmap(lineView).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // The message is sent only after the stream is closed, so the share step
                    // always sees a finished file; any I/O failure is printed and no share
                    // follows.
                    shareHandler.sendEmptyMessage(0);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, capturing whatever it shows
     * at that moment.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 2:
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                //切角的矩形
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);
                //隐藏标题
                config.setTitleVisibility(false);
                // Uses the file saved by the capture thread; the image also serves as its own
                // thumbnail.
                UMImage umImage = new UMImage(this, file1);
                umImage.setThumb(umImage);
                new ShareAction(ShuiFeiSuanResultActivity.this).setDisplayList(SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).withText("合作卖房").open(config);//分享内容
        }
    }


    /**
     * Passes results on to UMShareAPI so the share SDK gets the callbacks from the apps it opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
