/*
 * Part of the Android system stand-in (Host): the package manager's reading of a package archive,
 * which Robolectric does not do. It reads what Android reads for getPackageArchiveInfo: the
 * package name, version code and name from the binary AndroidManifest.xml, and the signing
 * certificates that verify every entry of the APK.
 */
package com.symera.balance.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        // Only the JAR signature under META-INF is checked, through JarFile. Android also accepts
        // APK Signature Scheme v2 and later blocks, so an archive signed only with those gets an
        // empty signatures array here.
        try (JarFile apk = new JarFile(archiveFilePath, true)) {
            JarEntry manifestEntry = apk.getJarEntry("AndroidManifest.xml");
            if (manifestEntry == null) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            readManifest(read(apk, manifestEntry), info);
            // Signatures are filled whatever the flags say, and only packageName, versionCode,
            // versionName and signatures are set. Android's answer fills signatures only when
            // GET_SIGNATURES is asked for, and it always includes applicationInfo.
            info.signatures = signatures(apk);
            return info.packageName == null ? null : info;
        } catch (IOException | RuntimeException e) {
            return null; // not a package archive
        }
    }

    private static byte[] read(JarFile apk, JarEntry entry) throws IOException {
        try (InputStream in = apk.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    /** The certificates that sign every entry; none when an entry is unsigned. */
    private static Signature[] signatures(JarFile apk) throws IOException {
        Set<Certificate> signers = null;
        for (Enumeration<JarEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
            JarEntry entry = entries.nextElement();
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            read(apk, entry); // reading to the end verifies the entry
            CodeSigner[] codeSigners = entry.getCodeSigners();
            Set<Certificate> certificates = new LinkedHashSet<>();
            if (codeSigners != null) {
                for (CodeSigner signer : codeSigners) {
                    certificates.add(signer.getSignerCertPath().getCertificates().get(0));
                }
            }
            if (signers == null) {
                signers = certificates;
            } else {
                signers.retainAll(certificates);
            }
        }
        List<Signature> result = new ArrayList<>();
        if (signers != null) {
            for (Certificate certificate : signers) {
                try {
                    result.add(new Signature(certificate.getEncoded()));
                } catch (java.security.cert.CertificateEncodingException e) {
                    throw new IOException(e);
                }
            }
        }
        return result.toArray(new Signature[0]);
    }

    /** The manifest element's package, versionCode and versionName from Android's binary XML. */
    private static void readManifest(byte[] xml, PackageInfo info) {
        ByteBuffer buffer = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        List<String> strings = new ArrayList<>();
        int position = buffer.getShort(2) & 0xFFFF;
        while (position < xml.length) {
            int type = buffer.getShort(position) & 0xFFFF;
            int headerSize = buffer.getShort(position + 2) & 0xFFFF;
            int size = buffer.getInt(position + 4);
            if (type == 0x0001) {
                int count = buffer.getInt(position + 8);
                boolean utf8 = (buffer.getInt(position + 16) & 0x100) != 0;
                int stringsStart = position + buffer.getInt(position + 20);
                for (int i = 0; i < count; i++) {
                    strings.add(string(buffer, stringsStart + buffer.getInt(position + headerSize + i * 4), utf8));
                }
            } else if (type == 0x0102 && "manifest".equals(strings.get(buffer.getInt(position + 20)))) {
                int attributeStart = position + 16 + (buffer.getShort(position + 24) & 0xFFFF);
                int attributeSize = buffer.getShort(position + 26) & 0xFFFF;
                int attributeCount = buffer.getShort(position + 28) & 0xFFFF;
                for (int i = 0; i < attributeCount; i++) {
                    int attribute = attributeStart + i * attributeSize;
                    String name = strings.get(buffer.getInt(attribute + 4));
                    int raw = buffer.getInt(attribute + 8);
                    int data = buffer.getInt(attribute + 16);
                    if (name.equals("package")) {
                        info.packageName = strings.get(raw);
                    } else if (name.equals("versionCode")) {
                        info.versionCode = data;
                    } else if (name.equals("versionName") && raw >= 0) {
                        info.versionName = strings.get(raw);
                    }
                }
                return;
            }
            position += size;
        }
    }

    private static String string(ByteBuffer buffer, int offset, boolean utf8) {
        if (utf8) {
            int at = offset + ((buffer.get(offset) & 0x80) != 0 ? 2 : 1); // UTF-16 length
            int length = buffer.get(at) & 0xFF;
            if ((length & 0x80) != 0) {
                length = ((length & 0x7F) << 8) | (buffer.get(at + 1) & 0xFF);
                at++;
            }
            return new String(buffer.array(), at + 1, length, StandardCharsets.UTF_8);
        }
        int length = buffer.getShort(offset) & 0xFFFF;
        return new String(buffer.array(), offset + 2, length * 2, StandardCharsets.UTF_16LE);
    }
}
