/*
 * Shows one house layout in detail and lists the other layouts of the same building. onCreate sets
 * the title from the "name" extra and starts three independent requests. GetDataTask loads the
 * layout named by the "hid" extra into the price rows and the image banner. DongTaiTask loads a
 * single dynamic record for the building whose id is in the "id" extra. OtherHuXingTask adds a
 * card to otherHuXing for every other layout of that building. Each task stores its response in
 * its own field in doInBackground and reads it only in onPostExecute, so the three may finish in
 * any order.
 */
package com.velnono.zcsk.activity.newhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.banner.Banner;
import com.velnono.zcsk.util.banner.GlideImageLoader;
import com.velnono.zcsk.util.banner.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the banner click listener in GetDataTask, but OnBannerClick
 * does nothing, so taps on the banner have no effect.
 */
public class HuXingDetailsActivity extends BaseActivity implements OnBannerListener {
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Key/value pairs of the single layout record from NewHouse/HouseImgDetails; the whole map is
     * replaced once the request succeeds.
     */
    private Map<String, String> mapList = new ArrayMap<>();
    /**
     * Banner image addresses, built by splitting the record's otherShowImg value on commas.
     */
    private List<String> lunboPic = new ArrayList<>();
    @BindView(R.id.otherHuXing)
    LinearLayout otherHuXing;
    /**
     * All layout rows of the building, including the one shown here; that one is skipped only when
     * the cards are drawn.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    private List<Map<String, String>> listDongTai = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.huxing_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, getIntent().getStringExtra("name"));
        banner.setBannerStyle(Banner.NUM_INDICATOR);
        // No task depends on another's result, and each writes its own field and its own views, so
        // they are started together without ordering.
        new GetDataTask().execute();
        new DongTaiTask().execute();
        new OtherHuXingTask().execute();
    }

    class DongTaiTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            // An empty default means that both a failed response and an exception make
            // onPostExecute do nothing, which leaves the layout's initial texts in place.
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("floor_id", getIntent().getStringExtra("id"));
                map.put("page", "1");
                // Page 1 with row 1 asks for at most one record, and onPostExecute only ever reads
                // index 0.
                map.put("row", "1");
                String json = HttpUtil.doPost(HuXingDetailsActivity.this, "CreditOperations/NewDynamicList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    listDongTai = actionResult.getResultList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                // A successful but empty list puts a placeholder title in place and hides the time
                // and content views instead of leaving them blank.
                if (listDongTai != null && listDongTai.size() > 0) {
                    setTextView(R.id.titleDongTai, listDongTai.get(0).get("Title"));
                    setTextView(R.id.timeDongTai, ToolUtil.timeToStr(listDongTai.get(0).get("CreateTime"), "yyyy-MM-dd HH:mm:ss"));
                    setTextView(R.id.contentDongTai, listDongTai.get(0).get("Details"));
                } else {
                    setTextView(R.id.titleDongTai, "暂无动态");
                    findViewById(R.id.timeDongTai).setVisibility(View.GONE);
                    findViewById(R.id.contentDongTai).setVisibility(View.GONE);
                }
            }
        }
    }

    class OtherHuXingTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                // Only the first page of up to 100 rows is requested; no later pages are fetched.
                map.put("row", "100");
                map.put("newHouseId", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(HuXingDetailsActivity.this, "NewHouse/HouseImg", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    dataList = actionResult.getResultList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                result = "其他户型获取失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                for (int i = 0; i < dataList.size(); i++) {
                    // Skips the layout already on screen by comparing each row's Id with the "hid"
                    // extra; with hid "7" and rows 5, 7 and 9, cards are added for 5 and 9 only.
                    if (!dataList.get(i).get("Id").equals(getIntent().getStringExtra("hid"))) {
                        View view = LayoutInflater.from(HuXingDetailsActivity.this).inflate(R.layout.item_huxing, null);
                        ImageView imageView = view.findViewById(R.id.imageView);
                        // Only the first entry of the comma list is loaded, so "a.jpg,b.jpg" shows
                        // a.jpg; when the value is empty glide is not called and the card keeps
                        // the image from its layout.
                        if (StringUtil.stringNotNull(dataList.get(i).get("ZLHouseTypeImg"))) {
                            glide(HuXingDetailsActivity.this, dataList.get(i).get("ZLHouseTypeImg").split(",")[0], imageView, R.drawable.tjimg);
                        }
                        // This setTextView overload takes the inflated card as its root, so the
                        // ids resolve inside the card and not in the activity layout, which has
                        // its own price and status views.
                        setTextView(R.id.shi, dataList.get(i).get("HouseRooms") + "室" + dataList.get(i).get("HouseSaloon") + "厅" + dataList.get(i).get("HouseToilet") + "卫", view);
                        setTextView(R.id.price, dataList.get(i).get("Total") + "万起", view);
                        setTextView(R.id.mian, dataList.get(i).get("Acreage") + "㎡", view);
                        setTextView(R.id.danJia, dataList.get(i).get("Monovalent") + "元/㎡", view);
                        setTextView(R.id.leixing, dataList.get(i).get("Acreage") + "㎡(" + dataList.get(i).get("HsType") + ")", view);
                        setTextView(R.id.status, dataList.get(i).get("OnSale"), view);
                        otherHuXing.addView(view);
                        // The anonymous listener can capture only an effectively final local, so
                        // the index is copied; the row is looked up in dataList at click time.
                        int finalI = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens a new instance of this same activity with the tapped row
                                // as "hid" while keeping the building "id" and "name", so the new
                                // screen shows that layout and leaves it out of its own list; the
                                // current screen stays on the back stack.
                                Intent intent = new Intent(HuXingDetailsActivity.this, HuXingDetailsActivity.class);
                                intent.putExtra("hid", dataList.get(finalI).get("Id"));
                                intent.putExtra("name", getIntent().getStringExtra("name"));
                                intent.putExtra("id", getIntent().getStringExtra("id"));
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                showTip(s);
            }
        }
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            // The default is an error message rather than empty, so an exception still reaches
            // showTip in onPostExecute.
            String result = "户型详情获取失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("hxId", getIntent().getStringExtra("hid"));
                String json = HttpUtil.doPost(HuXingDetailsActivity.this, "NewHouse/HouseImgDetails", map);
                // parseResult is used instead of parseResultForPage because this endpoint returns
                // one record, which is read through getMapList.
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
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
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                setTextView(R.id.price, mapList.get("Total"));
                // The unit text is placed in front of the sale status so that it follows the
                // number in R.id.price.
                setTextView(R.id.status, "万起【" + mapList.get("OnSale") + "】");
                setTextView(R.id.danjia, mapList.get("Monovalent") + "元/㎡     " + mapList.get("HouseRooms") + "室" + mapList.get("HouseSaloon") + "厅" + mapList.get("HouseToilet") + "卫  " + mapList.get("Acreage") + "㎡");
                setTextView(R.id.zhuangXiu, mapList.get("Decorate"));
                setTextView(R.id.deFang, mapList.get("Acquire") + "%");
                setTextView(R.id.chaoXiang, mapList.get("Orientations"));
                // For example "x.jpg,y.jpg" becomes two banner pages; the loader and the click
                // listener are set on the chain before start is called.
                lunboPic = Arrays.asList(mapList.get("otherShowImg").split(","));
                banner.setImages(lunboPic)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerListener(HuXingDetailsActivity.this)
                        .start();
            } else {
                showTip(s);
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }
}
