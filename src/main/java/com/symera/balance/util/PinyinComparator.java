package com.symera.balance.util;

import com.symera.balance.bean.RegionModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object>
{
	
	/**
	 * Both arguments must be RegionModel, otherwise ClassCastException is thrown.
	 */
	@Override
	public int compare(Object o1, Object o2) 
	{
		//按地区的拼音排序键排序
		return ((RegionModel)o1).getRegionSortKey().compareTo(((RegionModel)o2).getRegionSortKey());
	}

}
