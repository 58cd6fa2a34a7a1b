/*
 * Shows first-level categories as groups and their second-level categories as children, where
 * childList entry i holds the children of groupList entry i. Both kinds of row use the platform's
 * one-line layouts and show the node's name. Clicking a child row passes its Node to the listener
 * from setChooseSecondSort, and with no listener the click does nothing. Ids are plain positions,
 * so they are reported as unstable.
 */
package com.belviro.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belviro.android.news.entity.Node;

import java.util.List;

/**
 * 资讯分类的两级列表: 一级分类为组,二级分类为子项,点击子项时回调 {@link ChooseSecondSort#chooseSort(Node)}
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Node> groupList;
	private List<List<Node>> childList;
	/**
	 * Optional. It is read at click time, so setting it later also covers rows already shown.
	 */
	private ChooseSecondSort chooseSecondSort;

	public MyExpandableListViewAdapter(Context context, List<Node> groupList, List<List<Node>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	public void setChooseSecondSort(ChooseSecondSort chooseSecondSort) {
		this.chooseSecondSort = chooseSecondSort;
	}

	@Override
	public int getGroupCount() {
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null outer list, fewer child lists than groups, or a null entry each count as no
		// children. For example, three groups with a two-entry childList give group 2 zero
		// children.
		if (childList == null || groupPosition >= childList.size() || childList.get(groupPosition) == null) {
			return 0;
		}
		return childList.get(groupPosition).size();
	}

	@Override
	public Node getGroup(int groupPosition) {
		// No bounds check; the list asks only for positions below getGroupCount.
		return groupList.get(groupPosition);
	}

	@Override
	public Node getChild(int groupPosition, int childPosition) {
		// Has none of getChildrenCount's null checks and relies on the list asking only for
		// children it counted.
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within a group, since the first child of every group gets 0. hasStableIds
		// returning false allows this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is given. A recycled row keeps its views and only
			// gets new text.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// Final so the listener below captures this row's node.
		final Node node = getChild(groupPosition, childPosition);
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(node.getName());
		// A new listener is set on every bind, replacing the old one. A recycled row therefore
		// reports its current node, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooseSecondSort != null) {
					chooseSecondSort.chooseSort(node);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 选中二级分类的回调
	 */
	public interface ChooseSecondSort {
		void chooseSort(Node node);
	}
}
