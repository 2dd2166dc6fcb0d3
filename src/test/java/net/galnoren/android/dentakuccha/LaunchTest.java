/*
 * Finds the launcher activity through the package manager's launch intent, as the home screen
 * would, and builds it through Robolectric's lifecycle with that intent. It then checks that the
 * screen opens on 0 with state C and taps 1 + 2 = to get 3.
 */
package net.galnoren.android.dentakuccha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the manifest's launcher activity, as the launcher does, and works a sum on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityOpensOnZeroAndAdds() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the intent's component class by name makes the test follow whatever activity the
        // manifest marks as launcher.
        final Class<? extends Activity> launcher =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views can be clicked.
        final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        // The cast requires the launcher to be an ActionBarActivity, and the assertion requires it
        // to have a support action bar.
        assertNotNull(((ActionBarActivity) activity).getSupportActionBar());
        final TextView main = (TextView) activity.findViewById(R.id.mainTextView);
        assertEquals("0", main.getText().toString());
        assertEquals("C", ((TextView) activity.findViewById(R.id.stateTextView)).getText().toString());

        // Clicks 1, +, 2 and = in that order: 1 + 2 = 3.
        for (final int id : new int[] {R.id.number1Button, R.id.plusButton, R.id.number2Button, R.id.equalButton}) {
            activity.findViewById(id).performClick();
        }
        assertEquals("3", main.getText().toString());
    }
}
