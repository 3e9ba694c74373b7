/*
 * Feeds an ExpandableListView from a list of ExpandListGroup objects, reading each group's name
 * and its ExpandListChild rows on demand. The list is kept by reference, not copied, so later
 * edits the caller makes to it are what later calls see. Every group must have its items set,
 * since counts and child lookups call getItems() directly.
 */
package org.obmeno.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obmeno.core.R;

/**
 * Shows each group's name in expandlist_group_item and its rows in expandlist_child_item.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<ExpandListGroup> groups;

	public ExpandListAdapter(Context context, ArrayList<ExpandListGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	/**
	 * Ids are plain positions. With hasStableIds returning true, the list view treats an id as
	 * naming the same row across refreshes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		// A recycled view is reused as it is and only a null one is inflated. In both cases the
		// text is rewritten, so no stale name remains.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.expandlist_child_item, parent, false);
		}
		ExpandListChild child = (ExpandListChild) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.tvChild)).setText(child.getName());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.expandlist_group_item, parent, false);
		}
		((TextView) view.findViewById(R.id.tvGroup)).setText(groups.get(groupPosition).getName());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
