/*
 * Runs a page-counted firmware upload. loadFile reads the image and splits it into 1024-byte
 * pages, the frame builders return header + payload + CRC-XModem frames, and parseOtaRespond reads
 * each device reply and asks the callback for the next frame. mPage is the shared step counter: 0
 * before the first frame, 1..mFileNumber for file pages, then the EOT, last-frame and completion
 * steps. It only moves through setmPage and clearmPage. mPage, mFileBuffer and mDataBuffer are
 * static, so they outlive any one instance.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.symera.balance.util.CheckCRC16;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.SaveLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Otaprotocal {
    private static Otaprotocal mInstance;

    private static final String TAG = "OTAUpdate";

    private int mFileLength;
    private String mFileName = "";
    private static byte[] mFileBuffer;
    private Context mContext;

    //文件数据包数量
    private int mFileNumber;
    private static int mPage;

    private OtaprotocalCallback mCallback;

    private boolean bIfStart = false;
    private static StringBuffer mDataBuffer = new StringBuffer();

    private static final String HANDSHAKE = "43"; // 握手帧
    private static final String ACK = "06"; // ACK
    private static final String NAK = "5555"; // NAK
    private static final String TIME_OUT = "1818"; // 超时

    public Otaprotocal(Context context, OtaprotocalCallback mCallback) {
        this.mCallback = mCallback;
        this.mContext = context;
    }

    /**
     * Only the first call's context and callback are kept; later callers must use setmCallback to
     * attach their own.
     */
    public static Otaprotocal getInstance(Context context, OtaprotocalCallback mCallback) {
        if (mInstance == null) {
            synchronized (Otaprotocal.class) {
                if (mInstance == null) {
                    mInstance = new Otaprotocal(context, mCallback);
                }
            }
        }
        return mInstance;
    }

    public void setmCallback(OtaprotocalCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setbIfStart(boolean bIfStart) {
        this.bIfStart = bIfStart;
    }

    /**
     * Nothing in this class calls this, so whoever sends a frame must advance the page here before
     * the next reply is parsed.
     */
    public void setmPage() {
        mPage++;
    }

    public void clearmPage() {
        Otaprotocal.mPage = 0;
        this.bIfStart = false;
        mDataBuffer = new StringBuffer();
    }

    /**
     * Replies are turned into hex text, and a token counts only at an even index, so it sits on a
     * byte boundary. For example, "0643" finds HANDSHAKE at index 2 and accepts it, while "1430"
     * finds it at index 1 and ignores it.
     */
    public void parseOtaRespond(byte[] bytes) {
        SaveLogUtil.saveLog(TAG, "=OTA固件升级结果反馈=" + HexUtil.bytesToHexString(bytes));
        String dataStr = HexUtil.bytesToHexString(bytes);

        //存在问题，如果数据帧不是分开发送的，就会失效，所以这里采用一串StringBuffer来接收蓝牙返回
        SaveLogUtil.saveLog(TAG, "==判断是否开启了固件更新==" + bIfStart);
        // Replies that arrive before setbIfStart(true) are only logged.
        if (bIfStart) {
            // mDataBuffer holds every reply since the last clearmPage, so the TIME_OUT and NAK
            // checks can see tokens split across notifications. The ACK and HANDSHAKE checks look
            // only at the current reply, dataStr.
            mDataBuffer.append(HexUtil.bytesToHexString(bytes));
            SaveLogUtil.saveLog(TAG, "==数据帧判断是否能进入更新==" + (mDataBuffer.indexOf(TIME_OUT) >= 0) + "==" + (mDataBuffer.indexOf(TIME_OUT) % 2 == 0));
            // A timeout at any step resets the state and reports failure, and it returns before
            // any progress update.
            if ((mDataBuffer.indexOf(TIME_OUT) >= 0) && (mDataBuffer.indexOf(TIME_OUT) % 2 == 0)) {
                clearmPage();
                mCallback.otaFailure();
                SaveLogUtil.saveLog(TAG, "==更新失败==");
                return;
            }

            //接收到发送第一帧的 ACK
            if (mPage == 0) {    // 发送第一帧前，需要判断是否收到握手帧
                SaveLogUtil.saveLog(TAG, "==准备发送第一帧==" + (dataStr.indexOf(HANDSHAKE) >= 0) + "==" + (dataStr.indexOf(HANDSHAKE) % 2 == 0));
                if ((dataStr.indexOf(HANDSHAKE) >= 0) && (dataStr.indexOf(HANDSHAKE) % 2 == 0)) {
                    mCallback.sendFirstFrame();
                }
            } else if (mPage == mFileNumber + 1) {    //发送完数据帧，准备发送EOT条件）
                SaveLogUtil.saveLog(TAG, "==发送EOT条件==" + (dataStr.indexOf(ACK) >= 0) + "===" + (dataStr.indexOf(ACK) % 2 == 0));
                if ((dataStr.indexOf(ACK) >= 0) && (dataStr.indexOf(ACK) % 2 == 0)) {
                    mCallback.sendEOT();
                }
            } else if (mPage == mFileNumber + 2) {    //发送最后一帧前，需要判断是否接收到ACK

                SaveLogUtil.saveLog(TAG, "==发送最后一帧==" + (dataStr.indexOf(ACK) >= 0) + "===" + (dataStr.indexOf(ACK) % 2 == 0));
                if ((dataStr.indexOf(ACK) >= 0) && (dataStr.indexOf(ACK) % 2 == 0)) {
                    mCallback.sendLastFrame();
                }
            } else if (mPage == mFileNumber + 3) {    //判断固件是否更新成功

                SaveLogUtil.saveLog(TAG, "==发送更新成功==" + (mDataBuffer.indexOf(NAK) >= 0) + "===" + (mDataBuffer.indexOf(NAK) % 2 == 0));
                // At the final step the NAK token is read as completion. The state is reset before
                // stopUpdate and otaSuccess run.
                if ((mDataBuffer.indexOf(NAK) >= 0) && (mDataBuffer.indexOf(NAK) % 2 == 0)) {
                    clearmPage();
                    mCallback.stopUpdate();
                    mCallback.otaSuccess();
                }
            } else {        //发送固件帧前，需要判断是否接收到ACK

                SaveLogUtil.saveLog(TAG, "==发送固件包数据文件==" + (dataStr.indexOf(ACK) >= 0) + "===" + (dataStr.indexOf(ACK) % 2 == 0));
                if ((dataStr.indexOf(ACK) >= 0) && (dataStr.indexOf(ACK) % 2 == 0)) {
                    mCallback.sendFileFrame();
                }
            }

            // This runs after every reply handled in the started state, even when no frame was
            // requested.
            mCallback.updateProgress(mPage + 1);
        }
    }



    /**
     * byte[0] = '1' 开始更新的数据帧
     */
    public byte[] startUpdate() {
        // Returns a single-byte command for the caller to send; no state changes.
        byte[] startData = new byte[1];
        //打开固件更新的功能模式
        startData[0] = 0x31;
        return startData;
    }

    public byte[] sendEOT() {
        byte[] sendEOT = new byte[1];
        sendEOT[0] = 0x04;
        return sendEOT;
    }

    /**
     * 加载固件文件
     */
    public void loadFile(File file) {
        InputStream fin;
        int size;
        try {
            mFileName = file.getName();
            fin = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read. size is what read
            // returned, and that count becomes mFileLength.
            mFileBuffer = new byte[fin.available()];
            size = fin.read(mFileBuffer, 0, mFileBuffer.length);

            fin.close();
            SaveLogUtil.saveLog(TAG, "loadFile success");
            mCallback.loadFileSuccess();

        } catch (FileNotFoundException e) {
            SaveLogUtil.saveLog(TAG, "loadFile: failed" + file.getAbsolutePath());
            mCallback.errorMsg("loadFile: failed");
            e.printStackTrace();
            // On failure this returns before the page count and progress maximum change, so
            // earlier values stay.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mFileLength = size;
        // Ceiling division by the page size: 2050 bytes gives 2049/1024 = 2, plus 1 = 3 pages, and
        // 1024 bytes gives exactly 1.
        mFileNumber = ((size - 1) / (1024));
        mFileNumber++;

        // mFileNumber + 4 equals the number of mPage values used, 0 through mFileNumber + 3.
        mCallback.otaProgressMax(mFileNumber + 4);
        Log.e(TAG, "file number:" + mFileNumber);
    }

     //第一帧包括帧头,文件名,文件大小,校验
    public byte[] sendFirstFrame() {
        // Layout: a 3-byte header, then a 128-byte block with the name bytes, one zero byte, the
        // decimal length as text and zero fill, then a 2-byte CRC of the block. That is 133 bytes
        // in all.
        byte[] frameStart = {0x01, 0x00, (byte) 0xff};
        byte[] frameData = new byte[128];
        byte[] nameBuff = mFileName.getBytes();
        byte[] lengthBuff = String.valueOf(mFileLength).getBytes();
        // The test leaves room for the zero separator. If the name is too long the frame is still
        // built, with an all-zero block, after errorMsg is reported.
        if ((nameBuff.length + lengthBuff.length) < (frameData.length - 1)) {
            System.arraycopy(nameBuff, 0, frameData, 0, nameBuff.length);
            System.arraycopy(lengthBuff, 0, frameData, nameBuff.length + 1, lengthBuff.length);
        } else {
            Log.e(TAG, "error: file name too long");
            mCallback.errorMsg("error: file name too long");
        }

        int checkNum = CheckCRC16.CRC_XModem(frameData);
        byte[] checkByte = HexUtil.int2Bytes(checkNum, 2);

        return HexUtil.concatHexByteArr(frameStart, frameData, checkByte);
    }

    /**
     * Page p copies bytes (p-1)*1024 onward. With 2050 bytes, page 3 copies 2050 - 2048 = 2 bytes
     * and the other 1022 stay zero.
     */
    public byte[] sendFileFrame() {
        byte[] frameStart = new byte[3];
        frameStart[0] = (byte) 2;
        frameStart[1] = (byte) (mPage);
        // The byte casts keep only the low 8 bits, so page 257 puts 1 and its complement in the
        // header, the same as page 1.
        frameStart[2] = (byte) (~mPage);
        byte[] frameData = new byte[1024];

        if (mPage < mFileNumber) {
            System.arraycopy(mFileBuffer, (mPage - 1) * 1024, frameData, 0, 1024);
        } else {
            System.arraycopy(mFileBuffer, (mPage - 1) * 1024, frameData, 0, mFileLength - (mPage - 1) * 1024);
        }

        int checkNum = CheckCRC16.CRC_XModem(frameData);
        byte[] checkByte = HexUtil.int2Bytes(checkNum, 2);

        return HexUtil.concatHexByteArr(frameStart, frameData, checkByte);
    }

    /**
     * Uses the same header as sendFirstFrame with an all-zero 128-byte block; the CRC covers that
     * zero block.
     */
    public byte[] sendLastFrame() {
        byte[] frameStart = {0x01, 0x00, (byte) 0xff};
        byte[] frameData = new byte[128];

        int checkNum = CheckCRC16.CRC_XModem(frameData);
        byte[] checkByte = HexUtil.int2Bytes(checkNum, 2);

        return HexUtil.concatHexByteArr(frameStart, frameData, checkByte);
    }

    public byte[] stopUpdate() {
        byte[] stopData = new byte[1];
        //关闭固件更新的功能模式
        stopData[0] = 0x33;
        return stopData;
    }

    /**
     * parseOtaRespond calls the send* methods as requests. Building the frame, sending it and
     * calling setmPage are left to the implementer.
     */
    public interface OtaprotocalCallback {

        void stopUpdate();

        void otaSuccess();

        void otaFailure();

        void loadFileSuccess();

        void updateProgress(int pro);

        void otaProgressMax(int max);

        void errorMsg(String msg);

        void sendEOT();

        void sendFirstFrame();

        void sendFileFrame();

        void sendLastFrame();
    }
}
