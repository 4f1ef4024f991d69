package com.renlalix.mrbtamil;

import android.view.View;

import v0.m_2;

/**
 * Stateless. Each page transform is passed straight to Dashboard.applyPageTransform.
 */
public final class DashboardPageTransformer implements m_2 {
    @Override
    public final void a(View view, float f) {
        Dashboard.applyPageTransform(view, f);
    }
}
