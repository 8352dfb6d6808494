package com.dalnovel.self_balancingscooters.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.symera.balance.host.Host;
import com.symera.balance.util.CheckCRC16;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaprotocalTest {
    private final List<String> calls = new ArrayList<>();
    private Otaprotocal ota;
    private byte[] file;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Otaprotocal.OtaprotocalCallback recorder = (Otaprotocal.OtaprotocalCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Otaprotocal.OtaprotocalCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        ota = Otaprotocal.getInstance(RuntimeEnvironment.getApplication(), recorder);
        file = new byte[2500];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 7);
        }
        File fw = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fw.bin");
        Files.write(fw.toPath(), file);
        ota.loadFile(fw);
    }

    private static int crc(byte[] frame) {
        return ((frame[frame.length - 2] & 0xFF) << 8) | (frame[frame.length - 1] & 0xFF);
    }

    @Test
    public void crc16IsXmodem() {
        assertEquals(0x31C3, CheckCRC16.CRC_XModem("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, CheckCRC16.CRC_XModem(new byte[0]));
    }

    @Test
    public void blocksCarryNumberComplementDataAndCrc() {
        assertEquals(Arrays.asList("loadFileSuccess", "otaProgressMax[7]"), calls);
        byte[] header = ota.sendFirstFrame();
        assertEquals(133, header.length);
        assertArrayEquals(new byte[]{0x01, 0x00, (byte) 0xFF}, Arrays.copyOf(header, 3));
        assertEquals("fw.bin\u00002500", new String(header, 3, 11, StandardCharsets.US_ASCII));
        assertEquals(CheckCRC16.CRC_XModem(Arrays.copyOfRange(header, 3, 131)), crc(header));
        ota.setmPage();
        ota.setmPage();
        ota.setmPage();
        byte[] last = ota.sendFileFrame();
        assertEquals(1029, last.length);
        assertArrayEquals(new byte[]{0x02, 0x03, (byte) 0xFC}, Arrays.copyOf(last, 3));
        assertArrayEquals(Arrays.copyOfRange(file, 2048, 2500), Arrays.copyOfRange(last, 3, 3 + 452));
        assertArrayEquals(new byte[1024 - 452], Arrays.copyOfRange(last, 3 + 452, 1027));
        assertEquals(CheckCRC16.CRC_XModem(Arrays.copyOfRange(last, 3, 1027)), crc(last));
        byte[] closing = ota.sendLastFrame();
        assertArrayEquals(new byte[128], Arrays.copyOfRange(closing, 3, 131));
    }

    @Test
    public void eachAnswerMovesThePageSequenceOn() {
        ota.clearmPage();
        ota.parseOtaRespond(new byte[]{0x43});
        assertEquals(Arrays.asList(), calls.subList(2, calls.size())); // not started yet
        ota.setbIfStart(true);
        String[] expected = {"sendFirstFrame", "sendFileFrame", "sendFileFrame", "sendFileFrame", "sendEOT", "sendLastFrame"};
        byte[][] answers = {{0x43}, {0x06}, {0x06}, {0x06}, {0x06}, {0x06}};
        for (int i = 0; i < expected.length; i++) {
            calls.clear();
            ota.parseOtaRespond(answers[i]);
            assertEquals(Arrays.asList(expected[i], "updateProgress[" + (i + 1) + "]"), calls);
            ota.setmPage();
        }
        calls.clear();
        ota.parseOtaRespond(new byte[]{0x55, 0x55});
        assertEquals(Arrays.asList("stopUpdate", "otaSuccess", "updateProgress[1]"), calls);
    }

    @Test
    public void aCancelEndsTheUpgradeAsAFailure() {
        ota.clearmPage();
        ota.setbIfStart(true);
        ota.parseOtaRespond(new byte[]{0x43});
        ota.setmPage();
        calls.clear();
        ota.parseOtaRespond(new byte[]{0x18, 0x18});
        assertEquals(Arrays.asList("otaFailure"), calls);
    }

    @Test
    public void aMissingFileIsReportedAsAnError() {
        calls.clear();
        ota.loadFile(new File("/no/such/firmware.bin"));
        assertEquals(Arrays.asList("errorMsg[loadFile: failed]"), calls);
    }
}
