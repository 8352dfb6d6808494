/*
 * Orders RegionModel items by comparing their region sort keys as strings.
 */
package com.symera.balance.util;

import com.symera.balance.bean.RegionModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RegionModel>
{
	
	@Override
	public int compare(RegionModel o1, RegionModel o2) 
	{
		//按地区的拼音排序键排序
		return o1.getRegionSortKey().compareTo(o2.getRegionSortKey());
	}

}
