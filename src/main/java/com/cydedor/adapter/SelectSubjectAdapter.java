/*
 * Supplies subject rows to an AdapterView, each row showing the uppercased subject of one
 * SubjectListResponse.SubjectList entry in the home_item layout. getView inflates a row only when
 * none is recycled. It keeps the TextView in a holder stored as the row's tag and reads that
 * holder back when the row is reused. A null list counts as having no rows.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydedor.model.SubjectListResponse;
import com.atc.R;

import java.util.ArrayList;

public class SelectSubjectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<SubjectListResponse.SubjectList> subjectLists;

    public SelectSubjectAdapter(Context context, ArrayList<SubjectListResponse.SubjectList> subjectLists) {
        this.context = context;
        this.subjectLists = subjectLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (subjectLists != null && subjectLists.size() > 0) {
            return subjectLists.size();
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
        // Rows are tagged with CustomAdapter.ViewHolder and read back with the same type, so the
        // cast on recycled rows succeeds. Changing the holder type in one place but not in the
        // other would make that cast throw ClassCastException.
        final CustomAdapter.ViewHolder holder;
        View rowView = convertView;

        // The TextView is looked up only for a newly inflated row, and recycled rows get it back
        // through the tag.
        if (convertView == null) {
            holder = new CustomAdapter.ViewHolder();
            rowView = layoutInflater.inflate(R.layout.home_item, parent, false);
            holder.textInListView = (TextView) rowView.findViewById(R.id.tvCourse);
            rowView.setTag(holder);
        } else {
            holder = (CustomAdapter.ViewHolder) convertView.getTag();
        }
        // When the subject is null, the row is left blank instead of keeping a recycled row's text.
        if (subjectLists.get(position).getSubject() != null) {
            // A subject "physics" is shown as "PHYSICS".
            holder.textInListView.setText(subjectLists.get(position).getSubject().toUpperCase());
        } else {
            holder.textInListView.setText("");
        }
        return rowView;
    }

    static class ViewHolder {
        TextView textInListView;
    }
}
