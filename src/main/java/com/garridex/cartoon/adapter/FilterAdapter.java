/*
 * Shows a list of filter choices, each a SearchConfigEntity.CategoryItem.ItemName, as a plain
 * TextView built in code rather than inflated from a layout. getView builds the TextView and its
 * FilterHolder once per recycled row, then rebinds the holder, which writes the name and shows or
 * clears a mark at the right from the item's check flag.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.SearchConfigEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class FilterAdapter extends BaseListAdapter{
	
	public FilterAdapter(Context context, ArrayList<? extends Object> list)
	{
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterHolder fHolder=null;
		if(convertView==null){
			TextView stxt  =new TextView(context);
			convertView =stxt;
			// Padding is in pixels, while the size 18 is in scaled pixels, the TextView default
			// unit.
			stxt.setPadding(10,20,10,20);
			stxt.setTextSize(18);
			stxt.setTextColor(0xffb7b7b7);
			fHolder =new FilterHolder(convertView);
			convertView.setTag(fHolder);
		}else{
			fHolder = (FilterHolder)convertView.getTag();
		}
		fHolder.bind((SearchConfigEntity.CategoryItem.ItemName) getItem(position),position);
		return convertView;
	}

	private class FilterHolder extends  BaseListAdapter.ViewHolder<SearchConfigEntity.CategoryItem.ItemName>{
		private  TextView label;
		public FilterHolder(View view){
			super(view);
			label =(TextView)view;

		}
		@Override
		public void bind(SearchConfigEntity.CategoryItem.ItemName entity, int position) {
			label.setText(entity.getName());
			// The else branch clears the drawable so that a recycled row does not keep the mark of
			// a checked item it showed before.
			if(entity.isIscheck()){
				label.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_detail_yidingyue,0);
			}else{
				label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
		}
	}

}
