package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.syrifen.utils.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: `mvn -B test -Dtest=AppStart` launches the manifest's launcher
 * activity with the manifest's Application and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Aplicação: " + app.getClass().getName() + ", tela: " + launcher.getSimpleName());
        StringBuilder shown = new StringBuilder();
        describe(screen.getWindow().getDecorView(), shown);
        System.out.print(shown);

        assertSame(app, AppManager.Companion.getInstance());
        assertEquals(LoginActivity.class, launcher);
        assertTrue(shown.toString(), shown.toString().contains("Entrar com Facebook")
                && shown.toString().contains("Entrar sem cadastro"));
    }

    /** One line per visible button or text: its text, else its description. */
    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence label = text != null && text.length() > 0 ? text : view.getContentDescription();
        if (label != null && view.getId() != View.NO_ID) {
            shown.append("  ").append(view.getClass().getSimpleName()).append(": ").append(label).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
