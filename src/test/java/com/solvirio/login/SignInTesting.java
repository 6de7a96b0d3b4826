package com.solvirio.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Drives the sign-in screens: views by name, waiting for the stand-in servers' answers. */
final class SignInTesting {

    private SignInTesting() {
    }

    static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(id(name));
    }

    static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /** Runs the main looper until done holds (the SDK and DataLoader answer from worker threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer within 20 s");
        }
    }
}
