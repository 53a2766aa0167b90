/*
 * Shows one tab of help questions as an expandable list, where each group row is a question and
 * its children are the answer lines. initData reads the tab index from the arguments under
 * TAB_INDEX (default 0), takes that question set from ConfigManager and hands its questions to
 * ExpandableAdapter. The adapter renders group and child rows through view holders kept in each
 * row's tag.
 */
package cn.com.solrito.app.fragments.helpCenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.GroupItem;
import cn.com.solrito.app.bean.QuestionSet;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.view.AnimatedExpandableListView;

import java.util.List;

public class HelpCenterFragment extends BaseFragment {
	private ExpandableAdapter							adapter;
	private AnimatedExpandableListView	listView;

	@Override
	public int getLayoutId() {
		return R.layout.help_center_vp_item;
	}

	@Override
	protected void initViews() {
		listView = (AnimatedExpandableListView) findView(R.id.listView);
	}

	@Override
	protected void initData(Bundle savedInstanceState){
		// A missing TAB_INDEX falls back to the first tab, but getArguments() itself must not be
		// null.
		int tabIndex = getArguments().getInt("TAB_INDEX", 0);
		List<GroupItem> list = loadQuestions(tabIndex);
		adapter = new ExpandableAdapter(activity);
		adapter.setGroups(list);
		// listView must already be set by initViews, and the groups must be set before the list is
		// bound, because getGroupCount reads groups.size().
		listView.setAdapter(adapter);
	}
	
	private List<GroupItem> loadQuestions(int tabIndex){
		// The question-set list is indexed by tab position, so tabIndex must be within its size;
		// the element is cast to QuestionSet.
		QuestionSet qSet = (QuestionSet) ConfigManager.getInstance().getQuestionSets().get(tabIndex);
		return qSet.questions;
	}

	/**
	 * Groups are GroupItem objects, and children are the strings in a group's answer list,
	 * addressed by group position and then child position.
	 */
	private class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater	inflater;
		private List<GroupItem>	groups;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the answer string itself rather than a wrapper object.
			return getChildText(groupPosition, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItem(groupPosition);
		}

		public ExpandableAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setGroups(List<GroupItem> groups) {
			this.groups = groups;
		}

		public String getChildText(int groupPosition, int childPosition) {
			return groups.get(groupPosition).answer.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds reports them as stable.
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			String item = getChildText(groupPosition, childPosition);
			// Inflates and looks up the TextView only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null){
				holder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.help_center_child_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			holder.title.setText(item);
			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// Each answer string becomes one child row.
			return groups.get(groupPosition).answer.size();
		}

		public GroupItem getGroupItem(int groupPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			GroupItem item = getGroupItem(groupPosition);
			if (convertView == null){
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.help_center_goup_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_image);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// The arrow is set on every bind, because a recycled row may still show the other
			// state.
			if (isExpanded) {
				holder.arrow.setImageResource(R.mipmap.ic_arrow_up);
			} else {
				holder.arrow.setImageResource(R.mipmap.ic_arrow_down);
			}

			holder.title.setText(item.question);

			return convertView;
		}


		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Every answer row can be selected.
			return true;
		}
	}

	private static class GroupViewHolder {
		TextView		title;
		ImageView		arrow;
	}

	private static class ChildViewHolder {
		TextView		title;
	}
}
