/*
 * ListView adapter that shows the course name of each CourseList entry in one text view per row.
 * The list given to the constructor is kept and grown in place by setData, which then tells the
 * view to redraw. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydedor.model.CourseList;
import com.atc.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	private List<CourseList> itemObjectList;
	private LayoutInflater layoutInflater;
	private Context context;
	private String mShowFor;

	public CustomAdapter(Context context, List<CourseList> itemObjectList, String mShowFor) {
		this.context = context;
		this.itemObjectList = itemObjectList;
		this.mShowFor = mShowFor;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows rather than throwing.
		if (itemObjectList != null && itemObjectList.size() > 0) {
			return itemObjectList.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public void setData(List<CourseList> values) {
		// Appends to the list held since construction, which is the caller's own list object, so
		// that list grows too. A null starting list throws here.
		itemObjectList.addAll(values);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView textInListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// create a new view of my layout and inflate it into the row
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.home_item, parent,
					false);
			holder = new ViewHolder();
			holder.textInListView = (TextView) convertView
					.findViewById(R.id.tvCourse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Both known modes show the course name. Any other mShowFor leaves a recycled row's old
		// text, and a null mShowFor throws in the string switch.
		switch (mShowFor) {
			case "dashbordInfo":
				holder.textInListView.setText(itemObjectList.get(position).getCourse());
				break;
			case "courcesInfo":
				holder.textInListView.setText(itemObjectList.get(position).getCourse());
				break;
		}

		//return the view
		return convertView;
	}
}
