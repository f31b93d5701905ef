/*
 * Serves a fixed list of prepared Views as ViewPager pages and uses each View itself as the page
 * key, so isViewFromObject is a plain identity check.
 */
package com.garridex.cartoon.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
	public List<View> views;
	public ViewPagerAdapter(List<View> views){super();this.views=views;};
	@Override
	public void destroyItem(View container, int position, Object obj)
	{
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	/**
	 * instantiateItem adds the page at child index 0 and returns it, and destroyItem removes that
	 * same View.
	 */
	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager)container).addView(views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view==obj;
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
		
	}

	/**
	 * PagerAdapter's default getItemPosition reports pages as unchanged, so this updates the count
	 * but does not rebuild pages already shown.
	 */
	public void refresh()
	{
		notifyDataSetChanged();
	}
}
