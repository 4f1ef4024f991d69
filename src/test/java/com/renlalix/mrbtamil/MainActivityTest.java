package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithTheSyllabus() {
        Context context = TestSupport.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView syllabus = activity.findViewById(R.id.textViewSyllabusContent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSyllabus).getVisibility());
        assertTrue(syllabus.getText().toString().startsWith("1. " + activity.getString(R.string.syllabus_title_1)));
    }
}
