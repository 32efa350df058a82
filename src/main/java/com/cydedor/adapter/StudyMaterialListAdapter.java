/*
 * Supplies study material folder rows to an AdapterView, each row showing the uppercased
 * "folder_name" value from one map in the list. getView inflates the
 * select_topic_study_material_item layout only when no recycled view is given. It keeps the
 * TextView in a ViewHolder stored as the row's tag and reads it back on reuse. A null list counts
 * as having no rows.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.atc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StudyMaterialListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<HashMap<String, String>> studyMaterialLists;

    public StudyMaterialListAdapter(Context context, ArrayList<HashMap<String, String>> studyMaterialLists) {
        this.context = context;
        this.studyMaterialLists = studyMaterialLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        if (studyMaterialLists != null && studyMaterialLists.size() > 0) {
            return studyMaterialLists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        // Only a freshly inflated row gets its TextView looked up and tagged, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.select_topic_study_material_item, parent, false);
            holder.textInListView = rowView.findViewById(R.id.tvCourse);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text comes from the "folder_name" key, so "past papers" is shown as "PAST PAPERS".
        holder.textInListView.setText(studyMaterialLists.get(position).get("folder_name").toUpperCase());
        return rowView;
    }

    static class ViewHolder {
        TextView textInListView;
    }
}
