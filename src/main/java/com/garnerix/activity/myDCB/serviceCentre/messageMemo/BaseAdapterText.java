/*
 * Feeds a list view from a list of DialogBean. For each row it inflates the layout id that the
 * bean carries, then fills that row's time and content views. The list is held by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnerix.R;

import java.util.List;

/**
 * 备忘对话列表的适配器:每条消息用它自己的行布局(自己发的在左,对方发的在右)显示时间和内容
 */
public class BaseAdapterText extends BaseAdapter {
	private Context context;
	private List<DialogBean> list;

	public BaseAdapterText(Context context, List<DialogBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every layout id a bean carries must contain tv_msgcentreList_setTime and
		// tv_msgcentreList_content, or the casts below get null and throw.
		DialogBean bean = list.get(position);
		// 两种行布局,所以不复用convertView
		View row = LayoutInflater.from(context).inflate(bean.getLayoutID(), null);
		((TextView) row.findViewById(R.id.tv_msgcentreList_setTime)).setText(bean.getTime());
		((TextView) row.findViewById(R.id.tv_msgcentreList_content)).setText(bean.getContent());
		return row;
	}
}
