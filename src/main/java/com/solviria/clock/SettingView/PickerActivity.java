/*
 * Builds, at creation, a scrolling column of tiles, one per choice, by asking the subclass for
 * count() and thumbnail(i). A tap on tile n writes n as an int under key() through PrefStore and
 * then finishes the activity. Subclasses only describe their choices; layout, storage and closing
 * all live here.
 */
package com.solviria.clock.SettingView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solviria.clock.AdActivity;
import com.solviria.clock.util.PrefStore;

import views.theme.ThemeUtils;

/**
 * Shows one thumbnail per choice; a tap stores the choice's index under key() and closes the
 * screen. The wallpaper reads the index on its next frame.
 */
public abstract class PickerActivity extends AdActivity {

    protected abstract String key();

    protected abstract int count();

    protected abstract Bitmap thumbnail(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ThemeUtils.dpToPx(getActivity(), 8);
        // count() is called again on each pass, and every thumbnail is decoded up front inside
        // onCreate, so a longer choice table lengthens the screen's start.
        for (int i = 0; i < count(); i++) {
            // The click listener needs a final copy of the loop counter to capture.
            final int index = i;
            ImageView image = new ImageView(getActivity());
            image.setImageBitmap(thumbnail(i));
            image.setPadding(padding, padding, padding, padding);
            image.setBackgroundColor(Color.DKGRAY);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefStore.setInteger(getActivity(), key(), index);
                    finish();
                }
            });
            list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ThemeUtils.dpToPx(getActivity(), 160)));
        }
        // PickerTest finds the tiles as content's first child's first child, so the scroll view
        // must hold the list directly.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        setContentView(scroll);
    }
}
