/*
 * Shows a four-page image guide and then leaves for FirstActivity. onCreate inflates the layout,
 * binds the pager through ButterKnife, and sends the skip and quick-start clicks to one onClick.
 * It then builds one ImageView per guide drawable and collects the four dot indicators.
 * GuidePageChangeListener reads quickStartBtn, dotLayout and dotViews directly, so these must be
 * set before that listener is added.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.view_pager)
    ViewPager viewPager;
    Button quickStartBtn;
    View dotLayout;

    /**
     * pageViews, guideImageRes and dotViews are indexed by page together, so all three must keep
     * the same length of four.
     */
    private ImageView[] pageViews = new ImageView[4];
    private int[] guideImageRes = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
    ImageView[] dotViews = new ImageView[4];

    private void startFirstActivity() {
        Intent intent = new Intent(GuideActivity.this, FirstActivity.class);
        startActivity(intent);
        // finish takes the guide off the back stack, so pressing Back in FirstActivity does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons fall through to the same case, so skipping and quick start act the same.
        switch (v.getId()) {
            // 快速开始
            case R.id.quick_start_btn:
            // 跳过
            case R.id.skip_tv:
                startFirstActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ButterKnife.bind(this);

        findViewById(R.id.skip_tv).setOnClickListener(this);
        quickStartBtn = (Button) findViewById(R.id.quick_start_btn);
        quickStartBtn.setOnClickListener(this);
        dotLayout = findViewById(R.id.dot_layout);

        // Creates one page view per guide drawable, e.g. index 2 shows guide_3, scaled to fit
        // inside the pager.
        for (int i = 0; i < pageViews.length; ++i){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(guideImageRes[i]);
            pageViews[i] = imageView;
        }

        dotViews[0] = (ImageView) findViewById(R.id.dot_1_iv);
        dotViews[1] = (ImageView) findViewById(R.id.dot_2_iv);
        dotViews[2] = (ImageView) findViewById(R.id.dot_3_iv);
        dotViews[3] = (ImageView) findViewById(R.id.dot_4_iv);

        // The pager's page count comes from pageViews, and the listener that follows keeps the
        // dots and the button in step with the current page.
        viewPager.setAdapter(new GuidePagerAdapter(this, pageViews));
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }
}
