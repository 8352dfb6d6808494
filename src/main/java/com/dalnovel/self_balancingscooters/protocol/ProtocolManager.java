/*
 * Keeps the local plugin list in step with a remote JSON list. verifyOrPull fetches the list with
 * the stored sumcode and compares the returned sumcode with the local one. When they differ, or on
 * a forced sync, it downloads changed dex files into the private "dex" directory, then stores the
 * new JSON and its sumcode in preferences. Each finished download makes ProtocolFactory reload all
 * plugins from whatever list is stored at that moment. The network calls are asynchronous, so sync
 * methods return before any of this happens.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.FileCallBack;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.PrefUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolManager {

    private final static String TAG = "ProtocolManager";

    private Context context;
    private String localFile = null;//本地文件的路径

    private static ProtocolManager manager;


    public ProtocolManager(Context ctx) {
        this.context = ctx;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }
    public Context getContext() {
        return context;
    }
    public String getLocalFile() {
        return localFile;
    }

    /**
     * Lazily shared and not synchronized; the first caller's context is kept.
     */
    public static ProtocolManager getManager(Context context) {
        if (manager == null) {
            manager = new ProtocolManager(context);
        }
        return manager;
    }

    //保存json字符串到本地
    private void store(String jsonStr) throws ProtocolException {
        if (jsonStr == null || jsonStr.equals("")) {
            throw new ProtocolException("保存内容为空");
        }
        PrefUtil.putString(context, "local_protocols", jsonStr);
        PrefUtil.putString(context, "protocol_sumcode", getSumCode(jsonStr));
    }

    /*
    * 读取本地保存的协议列表
    * */
    private List<ProtocolBLEInfo> getLocalProtocols() {
        String jsonStr = PrefUtil.getString(context, "local_protocols", "");
        if (jsonStr == null || jsonStr.equals("")) {
            return null;
        }
        return JsonUtil.getProtocols(jsonStr);
    }

    public void syncProtocols() {
        verifyOrPull(context, false);
    }

    /**
     * 根据强制更新的标志来判断是否需要刷新协议
     */
    public void syncProtocols(boolean isForce) {
        verifyOrPull(context, isForce);
    }

    /**
     * 下载url对应的协议文件
     */
    public void fetchProtocol(String url) {
        downFile(url);
    }

    /**
     * 根据SumCode判断是否更新列表
     */
    private void verifyOrPull(final Context ctx, final boolean isUpdate) {
        // The stored sumcode goes along as a query parameter, and is empty before the first
        // successful sync.
        String sumCode = PrefUtil.getString(ctx, "protocol_sumcode", "");
        String sumCodeUrl = "https://app.vendor.example/dex/conf/protocols.json?&" + "sumcode=" + sumCode;
        Log.e(TAG, sumCodeUrl);
        OkHttpUtils.get().url(sumCodeUrl).tag(this).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG,response);
                        try {
                            String sumcode = getSumCode(response);
                            // A response without a sumcode makes getSumCode return null and
                            // checkLocalSumCode throw. The catch then skips both the downloads and
                            // store.
                            if ((!checkLocalSumCode(sumcode)) || isUpdate) {
                                List<ProtocolBLEInfo> listServers =
                                        JsonUtil.getProtocols(response);
                                checkAndDownloadProtocols(listServers, isUpdate);
                            }
                            // store runs after the download check, so checkAndDownloadProtocols
                            // compares against the previous local list. It also runs when the
                            // sumcodes matched, rewriting the same content.
                            store(response);
                        } catch (ProtocolException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private boolean checkLocalSumCode(String sumcode) throws ProtocolException {
        if (sumcode == null || sumcode.equals("")) {
            throw new ProtocolException("要比较的SumCode为空！");
        }
        String localSumCode = PrefUtil.getString(context, "protocol_sumcode", "");
        if (localSumCode == null || localSumCode.equalsIgnoreCase("")) {
            return false;
        }
        if (sumcode.trim().equals(localSumCode.trim())) {
            return true;
        }
        return false;
    }

    /**
     * 下载需要更新的插件
     */
    private void checkAndDownloadProtocols(List<ProtocolBLEInfo> serverLists,
                                           boolean isForce) {
        // When forced, every server entry is downloaded, even disabled or nameless ones, because
        // the isForce branch skips shouldUpdate's filters.
        List<ProtocolBLEInfo> localLists = getLocalProtocols();
        for (ProtocolBLEInfo temp : serverLists) {
            if (shouldUpdate(temp, localLists))
                downFile(temp.getFileUrl());
            else if (isForce)
                downFile(temp.getFileUrl());
        }

    }

    /**
     * Entries match by fileName ignoring case, then compare trimmed sumcodes ignoring case. Local
     * "a.dex" with "X " against server "A.DEX" with "x" is treated as unchanged, and a fileName
     * with no local match counts as new.
     */
    private boolean shouldUpdate(ProtocolBLEInfo temp, List<ProtocolBLEInfo> localLists) {
        if (!temp.getEnable())
            return false;
        if (temp.getFileName() == null || temp.getFileName().equals("")) {
            return false;
        }
        if (localLists == null || localLists.size() == 0) {
            Log.e(TAG, "LocalList is null");
            return true;
        }
        for (ProtocolBLEInfo ltemp : localLists) {
            if (temp.getFileName().equalsIgnoreCase(ltemp.getFileName())) {
                if (temp.getSumCode().trim().equalsIgnoreCase(ltemp.getSumCode().trim())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /***
     * 下载dex文件
     */
    private void downFile(String url) {
        Log.e(TAG, "==url==" + url);
        // The saved name is the text after the last '/'. ProtocolFactory loads by the list's
        // fileName, so that last URL segment must equal the fileName for the download to be picked
        // up.
        String localFileName = url.substring(url.lastIndexOf("/") + 1);
        File file = context.getDir("dex", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.i(TAG, "localFileName:" + localFileName);

        OkHttpUtils.get().url(url)
                .build()
                .execute(new FileCallBack(file.getAbsolutePath(), localFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.e(TAG, "==下载失败==");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Log.e(TAG, "==下载成功==" + response);
                        // This store(File) overload writes no preferences; it only makes the
                        // factory reload every plugin, and its returned path is unused here.
                        store(response);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }
                });
    }


    private String store(File file) {

        Log.i("Manager", "store file:" + file.getAbsolutePath());
        ProtocolFactory factory = ProtocolFactory.getFactory(context);
        List<IProtocol> temp = factory.loadAll();
        if(temp!=null){
            Log.e(TAG,"size of Protocols :"+temp.size());
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns null for text that is not JSON, or when "sumcode" is missing or null.
     */
    private String getSumCode(String content) {
        try {
            JSONObject root = new JSONObject(content);
            if (root.has("sumcode") && !root.isNull("sumcode")) {
                return root.getString("sumcode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println("hello world");
    }
}
