package com.miveto.eshototobussaatleri;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server (stubs/server) in a JVM of its own, since Robolectric's security
 * provider breaks the JDK's TLS server, and lets the main looper run until the screen changes.
 */
class Yardimci {
    static Process sunucu;

    static synchronized void sunucuyuBaslat() throws Exception {
        if (sunucuAcik()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        sunucu = new ProcessBuilder(java, "stubs/server/stubs/TaklitSunucu.java")
                .redirectErrorStream(true).redirectOutput(new File("target/taklit-sunucu.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(sunucu::destroy));
        for (int i = 0; i < 300 && !sunucuAcik(); i++) Thread.sleep(100);
        if (!sunucuAcik()) throw new IllegalStateException("taklit sunucu başlamadı");
    }

    static synchronized void sunucuyuDurdur() throws Exception {
        if (sunucu == null) return;
        sunucu.destroy();
        sunucu.waitFor();
        sunucu = null;
    }

    static boolean sunucuAcik() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void bekle(BooleanSupplier kosul) {
        for (int i = 0; i < 500 && !kosul.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Whether the list shows rows on screen: laid-out child rows with room. */
    static boolean ekrandaSatirVar(ListView list) {
        shadowOf(getMainLooper()).idle();
        return list.getHeight() > 0 && list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0;
    }
}
