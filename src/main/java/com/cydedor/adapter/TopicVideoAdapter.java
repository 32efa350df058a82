package com.cydedor.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Grid adapter over a topic's videos: the same rows as MotivationalVideoAdapter. */
public class TopicVideoAdapter extends MotivationalVideoAdapter {

    public TopicVideoAdapter(Context context, ArrayList<HashMap<String, String>> videoLists) {
        super(context, videoLists);
    }
}
