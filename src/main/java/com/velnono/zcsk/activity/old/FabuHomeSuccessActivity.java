/*
 * Shows a success screen whose title and message depend on the "type" intent extra. Both the
 * system back press and the back button call HouseApplication.finishActivity.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.common.BaseActivity;

public class FabuHomeSuccessActivity extends BaseActivity {

  @Override protected int setLayoutId() {
    return R.layout.fabu_home_success;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    HouseApplication.addActivity(this);
    // Only the exact string "1" picks the first pair of texts; any other value picks the rental
    // pair.
    if (getIntent().getStringExtra("type").equals("1")){
      setTextView(R.id.title,"发布房源");
      setTextView(R.id.content,"发布房源成功");
    }else{
      setTextView(R.id.title,"发布出租房源");
      setTextView(R.id.content,"发布出租房源成功");
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    HouseApplication.finishActivity();
  }

  @OnClick(R.id.back) public void onViewClicked() {
    HouseApplication.finishActivity();
  }
}
