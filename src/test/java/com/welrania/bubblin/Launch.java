/*
 * Drives MainActivity by hand under Robolectric and prints what a player would see. start() builds
 * the activity, answers the account chooser it launched with an account name or a cancel, then
 * advances the main looper five seconds. run() splits the taps property on commas, treating
 * all-digit steps as milliseconds to advance and any other step as a view id name to click, then
 * walks the visible view tree and the latest toast. Time moves through pass() and the idle() after
 * each click, so posted work and timers run during those calls. MainActivityTest reuses start,
 * pass and tap.
 */
package com.welrania.bubblin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (README): MainActivity launched under Robolectric, with the device's part done here.
 * -Demail picks that account in the account picker (none backs out of it), -Dtaps then taps view
 * ids and lets milliseconds pass, and the screen is printed at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        // Routes android.util.Log output to the console, so the app's logs appear between the
        // printed steps.
        ShadowLog.stream = System.out;
        MainActivity activity = start(System.getProperty("email"));
        // An unset taps property splits into one empty step, which the isEmpty check skips; e.g.
        // taps=bubble1,500,bubble1 clicks, lets 500 ms pass, then clicks again.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.matches("\\d+")) {
                pass(Long.parseLong(step));
            } else if (!step.isEmpty() && !tap(activity, step)) {
                System.out.println("refused: " + step);
            }
        }
        System.out.println("--- screen ---");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Launches MainActivity, answers its account picker with email (null backs out of it) and lets
     * the loading screen's timers run out.
     */
    static MainActivity start(String email) {
        // The device's decoder: Robolectric's MediaPlayer knows no media until told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup() runs create, start and resume, so the sign-in chooser has already been started;
        // if nothing was started for a result, the next line throws a NullPointerException.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (email == null) {
            shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        } else {
            // An empty email passes here but later yields no id token.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        }
        pass(5000);
        return activity;
    }

    /** Lets ms milliseconds of the app's clock pass. */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view by its id name as a person would: a hidden or disabled one refuses (false). */
    static boolean tap(Activity activity, String idName) {
        View view = activity.findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        // The && chain keeps performClick from running on a missing, hidden or disabled view;
        // isShown also needs every ancestor visible, not just the view itself.
        boolean taken = view != null && view.isShown() && view.isEnabled() && view.performClick();
        // Runs whatever the click posted before the caller looks at the screen, even when the tap
        // was refused.
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Views without an id get a null name: a TextView without one is skipped, while an
        // ImageButton without one still prints as "null: enabled". Buttons extend TextView, so a
        // button with an id prints its label.
        String id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && id != null) {
            System.out.println(id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println(id + ": " + (view.isEnabled() ? "enabled" : "disabled"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
