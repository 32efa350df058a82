package com.cydedor.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Grid adapter over a sub-section's videos: the same rows as MotivationalVideoAdapter. */
public class SubSectionDataAdapter extends MotivationalVideoAdapter {

    public SubSectionDataAdapter(Context context, ArrayList<HashMap<String, String>> videoLists) {
        super(context, videoLists);
    }
}
