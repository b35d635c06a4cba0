/*
 * Follows the launch path: the launcher activity is resolved from the package's launch intent,
 * built with Robolectric, described and checked for both login buttons. Its anonymous entry's
 * started intent then builds ListActivity, and the test waits until the radio label has left
 * "CARREGANDO" before describing that screen too. describe walks the view tree depth first,
 * collecting one line per labelled visible view into a StringBuilder that is both printed and
 * searched. The portal is started first because the home screen fetches its schedules from it.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.syrifen.utils.AppManager;

import portal.SchedulePortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: `mvn -B test -Dtest=AppStartTest` serves the schedule portal
 * stand-in on 127.0.0.1, launches the manifest's launcher activity with the manifest's
 * Application and prints what the screen shows; then it enters without an account and prints
 * the home screen once its schedules arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        SchedulePortalServer portal = TestSupport.startPortal();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is read from the manifest's launch intent rather than named, and is
        // only then asserted to be LoginActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Aplicação: " + app.getClass().getName() + ", tela: " + launcher.getSimpleName());
        StringBuilder shown = new StringBuilder();
        describe(screen.getWindow().getDecorView(), shown);
        System.out.print(shown);

        // assertSame needs the very object Robolectric created as the Application, not merely an
        // instance of the same class.
        assertSame(app, AppManager.Companion.getInstance());
        assertEquals(LoginActivity.class, launcher);
        assertTrue(shown.toString(), shown.toString().contains("Entrar com Facebook")
                && shown.toString().contains("Entrar sem cadastro"));

        screen.findViewById(R.id.login_anonymous_button).performClick();
        // Under Robolectric the click only records the intent, so the home screen is built by hand
        // from it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        ListActivity home = Robolectric.buildActivity(ListActivity.class, next).setup().get();
        TextView radio = (TextView) home.findViewById(R.id.list_programaradap_textview);
        // Schedules arrive asynchronously, so the looper is idled until the radio label no longer
        // reads "CARREGANDO".
        TestSupport.idleUntil(() -> !radio.getText().toString().equals("CARREGANDO"));
        shown.setLength(0);
        describe(home.getWindow().getDecorView(), shown);
        System.out.print("tela: ListActivity\n" + shown);
        TestSupport.stop(portal);
    }

    /** One line per visible button or text: its text, else its description. */
    private static void describe(View view, StringBuilder shown) {
        // A view that is not visible hides its whole subtree, so the method returns before
        // visiting its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // An empty text falls back to the content description, as on image buttons. A view with
        // neither writes no line, but its children are still visited.
        CharSequence label = text != null && text.length() > 0 ? text : view.getContentDescription();
        if (label != null) {
            shown.append("  ").append(view.getClass().getSimpleName()).append(": ").append(label).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
