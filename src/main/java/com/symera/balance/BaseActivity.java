/*
 * Holds province, city and store data for subclasses. initProvinceDatas parses a JSON string with
 * JsonUtil into provinces. It fills a list of province names, a map from province to city names,
 * and maps from city to stores and to store names. It also sets the current province, city and
 * store names to the first entry at each level, so a default selection can be read right after the
 * call.
 */
package com.symera.balance;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.symera.balance.entity.City;
import com.symera.balance.entity.Province;
import com.symera.balance.entity.Store;
import com.symera.balance.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    // 所有省

    protected List<String> mProvinceDatas = new ArrayList<>();
    // key - 省 value - 市
    protected HashMap<String, List<String>> mCitisDatasMap = new HashMap<>();
    // key - 市 value - 门店对象列表
    protected HashMap<String, List<Store>> mStoresDatasMap = new HashMap<>();
    // key - 市 value - 门店名称列表
    protected HashMap<String, List<String>> mStoreNameDatasMap = new HashMap<>();

    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前门店的名称
     */
    protected String mCurrentStoreName;

    /**
     * 解析门店Json数据，填充省、市、门店列表
     */
    protected void initProvinceDatas(String jsonStr) {
        List<Province> provinces = JsonUtil.storesResult(jsonStr);
        // The current selection is the first province, its first city and that city's first store.
        // If a level is missing, the names below it are left unchanged.
        if (provinces != null && !provinces.isEmpty()) {
            mCurrentProviceName = provinces.get(0).getProvinceName();
            List<City> cities = provinces.get(0).getCity();
            if (cities != null && !cities.isEmpty()) {
                mCurrentCityName = cities.get(0).getCityName();
                List<Store> storeList = cities.get(0).getStores();
                if (storeList != null && !storeList.isEmpty()) {
                    mCurrentStoreName = storeList.get(0).getStoreName();
                }
            }
        }
        // Lists are appended to and maps are keyed by name, so a second call adds each province
        // name again while map entries are replaced. Example: province A with cities X (stores s1,
        // s2) and Y (no stores) gives mProvinceDatas [A], mCitisDatasMap {A: [X, Y]} and
        // mStoreNameDatasMap {X: [s1, s2], Y: []}.
        for (int i = 0; i < provinces.size(); i++)// 遍历所有省的数据
        {
            mProvinceDatas.add(provinces.get(i).getProvinceName());
            // Logs each province name at error level under the tag "applog".
            Log.e("applog", provinces.get(i).getProvinceName());
            List<City> citisList = provinces.get(i).getCity();
            List<String> cityNameList = new ArrayList<>();
            for (int j = 0; j < citisList.size(); j++)// 遍历该省的所有市的数据
            {
                cityNameList.add(citisList.get(j).getCityName());

                List<Store> storesList = citisList.get(j).getStores();
                List<String> storeNameList = new ArrayList<>();
                // A null store list gives an empty name list, while mStoresDatasMap keeps the null
                // itself.
                for (int q = 0; storesList != null && q < storesList.size(); q++) {
                    storeNameList.add(storesList.get(q).getStoreName());
                }
                // 将市的对象列表保存到市的名称对应数组map里
                mStoresDatasMap.put(cityNameList.get(j), storesList);
                // Cities are keyed by name alone, so a city name that appears again in another
                // province replaces the earlier entry in both store maps.
                mStoreNameDatasMap.put(cityNameList.get(j), storeNameList);
            }
            // 省的名称 对应 市的名称列表
            mCitisDatasMap.put(provinces.get(i).getProvinceName(), cityNameList);
        }

    }
}
