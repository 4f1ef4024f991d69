/*
 * Lets ViewPager2 use Dashboard's static page transform, passing each page and its offset through
 * unchanged.
 */
package com.renlalix.mrbtamil;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class DashboardPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        Dashboard.applyPageTransform(page, position);
    }
}
