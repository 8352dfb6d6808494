/*
 * Holds one parsed region row (name, dialling code, sort key) as a LitePal DataSupport record, so
 * its fields are stored as table columns. It also keeps a normalized copy of the code for looking
 * up a region by its code.
 */
package com.symera.balance.bean;

import org.litepal.crud.DataSupport;

//用于记录解析出来的省市数据
public class RegionModel extends DataSupport {
    /**
     * 区名称
     */
    private String regionName;
    /**
     * 区电话区号
     */
    private String regionNumber;
    /**
     * 过滤“-”“ ”的电话区号--用于根据区号查找区名称
     */
    private String simpleregionNumber;
    /**
     * 区的SortKey数据
     */
    private String regionSortKey;

    /**
     * Derives simpleregionNumber by deleting every hyphen and whitespace character, e.g. "010 -
     * 1234" becomes "0101234". A null code leaves it null. setRegionNumber does not redo this, so
     * set both fields when changing the code.
     */
    public RegionModel(String regionName, String regionNumber, String regionSortKey){
        this.regionName = regionName;
        this.regionNumber = regionNumber;
        this.regionSortKey = regionSortKey;
        if(regionNumber!=null) {
            this.simpleregionNumber = regionNumber.replaceAll("\\-|\\s", "");
        }
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionNumber() {
        return regionNumber;
    }

    public void setRegionNumber(String regionNumber) {
        this.regionNumber = regionNumber;
    }

    public String getSimpleregionNumber() {
        return simpleregionNumber;
    }

    public void setSimpleregionNumber(String simpleregionNumber) {
        this.simpleregionNumber = simpleregionNumber;
    }

    public String getRegionSortKey() {
        return regionSortKey;
    }

    public void setRegionSortKey(String regionSortKey) {
        this.regionSortKey = regionSortKey;
    }
}
