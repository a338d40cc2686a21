/*
 * Renders each OneComment as a chat row inflated from the layout passed to the constructor. Left
 * comments get a blue background and left gravity inside R.id.wrapper; all others get green and
 * right.
 */
package com.quaralio.translate;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows each comment as a bubble, on the left when OneComment.left is set and on the right
 * otherwise.
 */
public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {

	private final int resource;

	public DiscussArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// Kept for getView, which inflates this same layout whenever the list offers no recycled
		// row.
		resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is, so background and gravity are set again below; otherwise
		// a row that last showed a left comment would keep that look.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		OneComment comment = getItem(position);
		TextView text = (TextView) row.findViewById(R.id.comment);
		text.setText(comment.comment);
		text.setBackgroundResource(comment.left ? android.R.color.holo_blue_light : android.R.color.holo_green_light);
		((LinearLayout) row.findViewById(R.id.wrapper)).setGravity(comment.left ? Gravity.LEFT : Gravity.RIGHT);
		return row;
	}
}
