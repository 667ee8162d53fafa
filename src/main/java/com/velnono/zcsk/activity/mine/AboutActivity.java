/*
 * Shows the about screen: it fills the cache-size label on open, sends row taps to the intro,
 * contact or terms screens, and clears the cache on demand. The terms page reuses XieYiActivity,
 * which gets its heading from the "title" extra.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.login.XieYiActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.util.DataCleanManager;

public class AboutActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.about;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.huancun,getCacheSize());
    }

    @OnClick({R.id.jieShao, R.id.toContactUs, R.id.toFuWu, R.id.toHuanCun})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.jieShao:
                openActivity(AppJieShaoActivity.class);
                break;
            case R.id.toContactUs:
              openActivity(ContactUsActivity.class);
                break;
            case R.id.toFuWu:
                intent = new Intent(AboutActivity.this, XieYiActivity.class);
                intent.putExtra("title", "服务条款");
                startActivity(intent);
                break;
            case R.id.toHuanCun:
                // Clears first and then reads the size again, so the label shows the size left
                // after clearing rather than the old figure.
                cleanCache();
                setTextView(R.id.huancun,getCacheSize());
                showTip("清理完成");
                break;
        }
    }
    /**
     * 获取当前缓存大小
     */
    private String getCacheSize() {
        // Stays empty if reading the size throws, so the label goes blank instead of the screen
        // failing.
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
    /**
     * 清除缓存
     */
    private void cleanCache() {
        DataCleanManager.clearAllCache(this);
    }


}
