package com.renlalix.mrbtamil;

import java.util.TimerTask;

// Timer task that advances the dashboard slider on the main thread
class Dashboard$2 extends TimerTask {
    final Dashboard dashboard;

    public Dashboard$2(Dashboard dashboard) {
        super();
        this.dashboard = dashboard;
    }

    /**
     * Runs on the main thread. State is checked again because it can change between posting and
     * running. The index wraps at the end: with 4 slides, index 3 goes to 0.
     */
    void advanceSlide() {
        // Use the instance variable sliderViewPager from the outer class
        if (this.dashboard.sliderViewPager != null &&
                this.dashboard.sliderAdapter != null &&
                this.dashboard.sliderAdapter.getItemCount() > 0 &&
                !this.dashboard.isUserInteractingWithSlider) {
            int currentItem = this.dashboard.sliderViewPager.getCurrentItem();
            int itemCount = this.dashboard.sliderAdapter.getItemCount();
            int nextItem = (currentItem + 1) % itemCount;
            this.dashboard.sliderViewPager.setCurrentItem(nextItem, true);
        }
    }

    @Override
    public void run() {
        if (this.dashboard.sliderHandler != null && this.dashboard.sliderAdapter != null && this.dashboard.sliderAdapter.getItemCount() > 1 && !this.dashboard.isUserInteractingWithSlider) {
            this.dashboard.sliderHandler.post(this::advanceSlide);
        }
    }
}
