/*
 * Routes clicks from several adapters through one listener class, with kind picking the target.
 * first is cast to an adapter, a RecyclerView or similar, second to an item, holder or view, and
 * each case passes the clicked view along. The casts rely on kind matching the objects given at
 * construction; a mismatch throws ClassCastException at click time.
 */
package com.renlalix.mrbtamil;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click listener shared by several adapters; kind selects the handler and
 * first and second are passed to it.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public AdapterClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        // Each case returns right after its call, so only one handler runs per click.
        switch (kind) {
            case 0:
                ((TitleSelectionActivity.TitlesAdapter) first).onTitle1Clicked(
                    (TitleSelectionActivity.TitlesAdapter.Title1ViewHolder) second,
                    view);
                return;
            case 1:
                ((Dashboard.SliderAdapter) first).onSliderItemClick(
                    (Dashboard.SliderItem) second,
                    view);
                return;
            // Unlike the other cases, this calls a static method, with first as the RecyclerView
            // and second as the ImageView.
            case 2:
                LearningPracticeMainActivity.toggleExpandableHeader(
                    (RecyclerView) first,
                    (ImageView) second,
                    view);
                return;
            case 3:
                ((LearningPracticeMainActivity.ClassAdapter) first).handleItemClick(
                    (String) second,
                    view);
                return;
            case 4:
                ((OtherAppsActivity.OtherAppsAdapter) first).openPlayStore(
                    (OtherAppsActivity.OtherAppItem) second,
                    view);
                return;
            case 5:
                ((StudyMaterialsActivity.StudyMaterialsAdapter) first).dispatchItemClick(
                    (StudyMaterialsActivity.StudyMaterialItem) second,
                    view);
                return;
            // Kind 6 and any unlisted kind, such as 7 or -1, reach the test-set handler.
            case 6:
            default:
                ((TestSelectionActivity.TestSetAdapter) first).handleItemClick(
                    (TestSelectionActivity.TestSetAdapter.TestSetViewHolder) second,
                    view);
                return;
        }
    }
}
