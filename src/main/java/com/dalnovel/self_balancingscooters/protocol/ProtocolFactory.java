/*
 * Keeps an in-memory list of IProtocol plugins loaded from dex files in the app's private "dex"
 * directory. The JSON list stored in preferences under "local_protocols" decides which file and
 * class to load. loadAll rebuilds the list from scratch, and the other methods add, remove and
 * look up entries by name or index. One lazily created factory is shared, and ProtocolManager
 * calls loadAll again after every finished download.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.PrefUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*工厂模式
         * 1.可以动态加载实现了相同接口的不同类来实现不同的功能模块
         * 2.使用方法： ｛
         * ProtocolFactory.loadAll() 加载所有本地协议
         * ProtocolManager.fetchProtocol(url),下载url对应的资源并且加载
         * ｝
         * 3.切换协议： getProtocolByName(name)
         * */

public class ProtocolFactory {
    //单例模式
    private static ProtocolFactory factory;
    /**
     * Used for preferences and private directories; getFactory keeps the context from its first
     * call.
     */
    private Context context;

    /**
     * 所有协议的一个list
     */
    private List<IProtocol> protocols = null;

    private final static String TAG = "ProtocolFactory";

    /**
     * Building the factory already reads preferences and loads every enabled dex, so the first
     * getFactory call does that work.
     */
    private ProtocolFactory(Context context) {
        protocols = new ArrayList<>();//创建所有协议的集合
        this.context = context;
        loadAll();
    }

    public void clear() {
        if (protocols == null) {
            protocols = new ArrayList<>();
        }
        protocols.clear();
    }

    /**
     * Names are compared with equals, so a duplicate name throws and leaves the list unchanged.
     */
    public void add(IProtocol protocol) throws ProtocolException {
        if (protocols == null) {
            throw new ProtocolException("没有相关的蓝牙协议");
        }
        //遍历协议的集合，如果有相同的就抛出异常
        for (IProtocol iProtocol : protocols) {
            if (iProtocol.getName().equals(protocol.getName())) {
                throw new ProtocolException("蓝牙协议已经存在");
            }
        }
        protocols.add(protocol);
    }

    public boolean remove(IProtocol protocol) {
        if (protocols == null) {
            return false;
        }
        return protocols.remove(protocol);
    }

    public List<IProtocol> list() {
        return protocols;
    }


    /**
     * Returns the first entry, in list order, whose isMatch accepts the name, or null when none
     * does.
     */
    public IProtocol getProtocolByName(String name) throws ProtocolException {
        if (protocols == null) {
            throw new ProtocolException("不存在蓝牙相关协议！");
        }
        for (IProtocol protocol : protocols) {
            if (protocol.isMatch(name)) {
                return protocol;
            }
        }
        return null;
    }

    public boolean match(String name) {
        if (protocols == null) {
            return false;
        }
        for (IProtocol protocol : protocols) {
            if (protocol.isMatch(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Out-of-range indices are clamped, not rejected: -3 gives the first entry, and 10 with four
     * entries gives index 3.
     */
    public IProtocol getProtocol(int index) throws ProtocolException {
        if (protocols == null || protocols.size() == 0) {
            throw new ProtocolException("不存在蓝牙相关协议！");
        }
        if (index < 0) {
            return protocols.get(0);
        }
        if (index > protocols.size() - 1) {
            return protocols.get(protocols.size() - 1);
        }
        return protocols.get(index);
    }

    /**
     * 加载本地所有插件,并且返回IProtocol list
     */
    public List<IProtocol> loadAll() {
        if (protocols == null) {
            protocols = new ArrayList<>();
        }
        // The list is emptied before the stored config is read, so a missing config leaves it
        // empty and this returns null, not the list.
        protocols.clear();

        List<ProtocolBLEInfo> tempLists = getFileList();
        if (tempLists == null || tempLists.size() == 0) {
            return null;
        }
        for (ProtocolBLEInfo temp : tempLists) {
            // Disabled entries are skipped, and entries whose load fails are dropped without
            // error.
            if (temp.getEnable()) {
                IProtocol protocol = loadProtocol(temp.getFileName(), temp.getClassName());
                if (protocol != null) {
                    protocols.add(protocol);
                }
            }
        }
        return protocols;
    }

    private List<ProtocolBLEInfo> getFileList() {
        String jsonStr = PrefUtil.getString(context, "local_protocols", "");
        if (jsonStr == null || jsonStr.equals("")) {
            return null;
        }
        return JsonUtil.getProtocols(jsonStr);
    }

    /**
     * Loads the dex by its fileName from the "dex" directory and writes optimized output to
     * "dex1". The class needs a public no-arg constructor. The cast is inside the try, so a
     * missing file, a missing class or a wrong type is logged and gives null.
     */
    public IProtocol loadProtocol(String fileName, String className) {
        //dex优化输出目录
        File dexPath = context.getDir("dex1", Context.MODE_PRIVATE);
        String dexName = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + fileName;
        DexClassLoader loader = new DexClassLoader(dexName, dexPath.getAbsolutePath(),
                null, context.getClassLoader());

        try {
            Class<?> cMain = loader.loadClass(className);
            Object object = cMain.newInstance();
            return (IProtocol) object;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Not synchronized; the first caller's context is the one kept.
     */
    public static ProtocolFactory getFactory(Context context) {
        if (factory == null) {
            factory = new ProtocolFactory(context);
        }
        return factory;
    }
}
