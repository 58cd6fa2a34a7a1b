/*
 * Feeds an ExpandableListView from two parallel lists: group rows show a shop category name, and
 * child rows show the platform categories linked to that group. Counts and rows are read straight
 * from the lists the caller passes in, so the caller changes those lists and refreshes the
 * adapter. The add and delete taps are forwarded with the row's data and group index to the
 * AddChildSort set through setOnclicked.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.SortRelations;
import com.belviro.android.seller.entity.SortResInfo;

import java.util.List;

/**
 * 店铺分类列表：一级为店铺分组(SortResInfo)，二级为分组下关联的平台类目(SortRelations)。
 * group 与 child 为平行列表，child.get(i) 是 group.get(i) 的类目。分组行的"添加"和类目行的"删除"
 * 通过 AddChildSort 回调给页面。
 */
public class SortAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SortResInfo> group;
    private List<List<SortRelations>> child;
    /**
     * May be null; in that case the add and delete taps do nothing.
     */
    private AddChildSort addChildSort;

    public interface AddChildSort {
        /**
         * Called with the tapped group and its index.
         */
        void addChildSort(SortResInfo sortResInfo, int groupPosition);

        /**
         * Called with the tapped child and the index of its group.
         */
        void deleteChildSort(SortRelations sortRelations, int groupPosition);
    }

    public SortAdapter(Context context, List<SortResInfo> group, List<List<SortRelations>> child) {
        this.context = context;
        this.group = group;
        this.child = child;
    }

    public void setOnclicked(AddChildSort addChildSort) {
        this.addChildSort = addChildSort;
    }

    @Override
    public int getGroupCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing child list, a shorter child list or a null entry counts as no children. For
        // example, with 3 groups and a child list of size 2, the third group shows no children.
        if (child == null || groupPosition >= child.size() || child.get(groupPosition) == null) {
            return 0;
        }
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not check the lists, so it throws if the group has no
        // child list.
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list cannot keep rows
        // matched by identity when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_group, parent, false);
            holder = new GroupHolder();
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tvAddChild = (TextView) convertView.findViewById(R.id.tv_add_child);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, so the data and listener below must be set on
            // every call.
            holder = (GroupHolder) convertView.getTag();
        }
        final SortResInfo sortResInfo = group.get(groupPosition);
        holder.tvGroupName.setText(sortResInfo.getName());
        // The color state list is reapplied on each bind so the add label keeps its pressed
        // colors.
        holder.tvAddChild.setTextColor(context.getResources().getColorStateList(R.color.add_child));
        // A new listener is set on every bind. That way a recycled row reports its current group,
        // not the group it first showed.
        holder.tvAddChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addChildSort != null) {
                    addChildSort.addChildSort(sortResInfo, groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_child, parent, false);
            holder = new ChildHolder();
            holder.tvChildName = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.tvDeleteChild = (TextView) convertView.findViewById(R.id.tv_delete_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The final locals let the click listener keep this row's data even after the row is
        // recycled.
        final SortRelations sortRelations = child.get(groupPosition).get(childPosition);
        holder.tvChildName.setText(sortRelations.getCategoryName());
        // Like the group row, each bind replaces the listener, so the delete tap reports the child
        // now shown in this row.
        holder.tvDeleteChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addChildSort != null) {
                    addChildSort.deleteChildSort(sortRelations, groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 发布商品选择分类时要能点击类目
        return true;
    }

    class GroupHolder {
        TextView tvGroupName;
        TextView tvAddChild;
    }

    class ChildHolder {
        TextView tvChildName;
        TextView tvDeleteChild;
    }
}
