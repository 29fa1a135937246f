package be.zalvitra.android.macremote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Writes the phone's controls.json and waits for work that reaches the main thread. */
public final class TestSupport {

    /** Single quotes in the given JSON stand for double quotes. */
    public static void writeControls(String json) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "controls.json");
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(UTF_8));
    }

    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
