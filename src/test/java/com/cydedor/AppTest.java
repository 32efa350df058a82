package com.cydedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.atc.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once, points the app's HTTP at it and waits for the screens' requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            // On a device Retrofit answers on the main thread; it picks that only when the VM reports Dalvik.
            System.setProperty("java.vm.name", "Dalvik");
            backend = BackendStandIn.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that this one starts. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the step with every request of the app answered 500, with no body, by a server of its own. */
    public static void withFailingServer(Runnable step) throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            failing.stop(0);
        }
    }

    /** Opens the screen, waits for its image slider, closes the screen and checks that the slider's timer stopped. */
    public static void assertSliderStopsOnClose(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Set<Thread> before = timers();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        Set<Thread> slider = timers();
        slider.removeAll(before);
        assertFalse(slider.isEmpty());
        screen.pause().stop().destroy();
        for (Thread timer : slider) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    /** The running threads of java.util.Timer, which names them "Timer-N". */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Waits for a shown R.layout.dialog and gives its message. */
    public static String dialogText() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSubText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvSubText)).getText().toString();
    }
}
