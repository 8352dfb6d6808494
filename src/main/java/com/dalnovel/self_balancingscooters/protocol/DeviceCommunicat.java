/*
 * Sends a byte array to a BLE service in pieces of at most 20 bytes, on a new background thread so
 * the caller never waits. A 50 ms pause between full pieces keeps each write separate. Dsenddata
 * only wraps the start of that thread, so exceptions raised later inside the thread are not caught
 * by its try block.
 */
package com.dalnovel.self_balancingscooters.protocol;

import com.symera.balance.service.BluetoothLeService;

/*
 *  android 蓝牙发送数据协议
 * */
public class DeviceCommunicat {

    //为了避免粘包，每次发送数据都是分批发送
    public static void sendtodevice(final BluetoothLeService mService,
                              final byte[] sendata, int dataLength){
        new Thread(){
            @Override
            public void run() {
                byte[] senddata = new byte[20];
                int temp = sendata.length;
                int pos = 0;
                // Example: 45 bytes gives full writes at pos 0 and pos 20, then temp is 5 and the
                // loop ends.
                while (temp > 20) {
                    System.arraycopy(sendata, pos, senddata, 0, 20);
                    mService.writeRXCharacteristic(senddata);
                    temp = temp - 20;
                    pos = pos + 20;
                    try {
                        // The pause comes only after full 20-byte pieces, never before the tail
                        // write.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The tail gets a fresh array sized to the remainder, so no padding bytes go out.
                // A length that is a multiple of 20, such as 40, leaves temp at 0 and sends no
                // tail.
                if (temp > 0) {
                    senddata = new byte[temp];
                    for (int i = 0; i < temp; i++) {
                        senddata[i] = 0;
                    }
                    System.arraycopy(sendata, pos, senddata, 0, temp);
                    mService.writeRXCharacteristic(senddata);
                }
            }
        }.start();
    }

    public static void Dsenddata(final BluetoothLeService mService, final byte[] sendata) {
        try {
            sendtodevice(mService, sendata, sendata.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
