/*
 * Feeds a fixed array of fragments, with optional page titles, to a pager.
 */
package de.lansabex.beta.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Fragment_Manager extends FragmentPagerAdapter{

	private Fragment[]	frg_array	= null;
	private String[]	str_array	= null;

	public Fragment_Manager(FragmentManager fm, Fragment[] f){
		super(fm);
		this.frg_array = f;
	}

	public Fragment_Manager(FragmentManager fm, Fragment[] f, String[] str){
		super(fm);
		this.frg_array = f;
		this.str_array = str;
	}

	@Override
	public int getCount(){
		return frg_array.length;
	}

	/**
	 * A position at or past the array's end returns null rather than throwing.
	 */
	@Override
	public Fragment getItem(int pos){
		return ((frg_array != null && pos < frg_array.length) ? frg_array[pos] : null);
	}

	/**
	 * Titles are optional and may be fewer than the fragments. With 3 fragments and 2 titles, page
	 * 2 gets "".
	 */
	@Override
	public CharSequence getPageTitle(int pos){
		return (str_array != null && pos < str_array.length ? str_array[pos] : "");

	}

	public Fragment getFragmentByPos(int pos){
		return ((frg_array != null && pos < frg_array.length) ? frg_array[pos] : null);
	}
}
