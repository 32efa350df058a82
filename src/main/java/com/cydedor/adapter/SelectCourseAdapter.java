/*
 * Supplies course rows to an AdapterView, each row showing the uppercased course name of one
 * CourseListResponse.CourseList entry in the home_item layout. getView inflates a row only when it
 * is not given a recycled one. It keeps the TextView in a ViewHolder tagged on the row and reads
 * it back on reuse. A null list counts as empty.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydedor.model.CourseListResponse;
import com.atc.R;

import java.util.ArrayList;

public class SelectCourseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<CourseListResponse.CourseList> courseLists;

    public SelectCourseAdapter(Context context, ArrayList<CourseListResponse.CourseList> courseLists) {
        this.context = context;
        this.courseLists = courseLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        if (courseLists != null && courseLists.size() > 0) {
            return courseLists.size();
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

        // Only new rows are inflated and tagged, and a recycled convertView already holds the
        // ViewHolder from this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.home_item, parent, false);
            holder.textInListView = (TextView) rowView.findViewById(R.id.tvCourse);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites the text, so a recycled row shows this position's course, for
        // example "science" as "SCIENCE".
        holder.textInListView.setText(courseLists.get(position).getCourse().toUpperCase());
        return rowView;
    }

    static class ViewHolder {
        TextView textInListView;
    }
}
