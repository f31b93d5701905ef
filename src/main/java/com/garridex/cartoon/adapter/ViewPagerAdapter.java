package com.garridex.cartoon.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of views; the view itself serves as the page key object.
 */
public class ViewPagerAdapter extends PagerAdapter
{
	public List<View> views;
	public ViewPagerAdapter(List<View> views){super();this.views=views;};
	@Override
	public void destroyItem(View arg0, int position, Object obj)
	{
		((ViewPager)arg0).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View arg0)
	{
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1)
	{
		((ViewPager)arg0).addView(views.get(arg1),0);
		// The view is returned as the key, which isViewFromObject checks by identity.
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0==arg1;
		
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
		
	}

	@Override
	public Parcelable saveState()
	{
		// No state is saved, so pages are rebuilt from the list after restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{
		
	}

	public void refresh()
	{
		notifyDataSetChanged();
	}
}
