/*
 * Runs one program end to end. It picks the program from the "program" property, starts the server
 * with that program's seeds, and launches the launcher activity found in the manifest. It then
 * follows each started activity, rebuilding the current activity and restarting the quiet period
 * each time, until nothing new starts for "seconds" seconds. Finally it lays out the last
 * activity's decor view at 480×800 and draws it into the PNG; the server is stopped in finally
 * even when a step throws.
 */
package run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one program as a person would: the stand-in server with its sample data on the port the
 * app's API setting names by default, then the manifest's launcher activity of that program; lets
 * the start sequence run, prints the texts on the screen it reaches and saves target/PROGRAM.png.
 * Run by the README's start commands: mvn test -Dtest=RunProgram -Dprogram=xbl|factory
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunProgram {
    /** The port the apps' API base settings name by default. */
    public static final int DEFAULT_PORT = 8765;

    @Test
    public void run() throws Exception {
        // Without -Dprogram the xbl program runs.
        String program = System.getProperty("program", "xbl");
        StubServer server = StubServer.start(DEFAULT_PORT, StubServer.seedsOf(program));
        try {
            // A null intent builds the activity without one.
            ActivityController<? extends Activity> controller = launch(launcher(program), null);
            Activity current = controller.get();
            // The loop ends only after this many seconds (default 8) pass with no new start, since
            // each start pushes the deadline back.
            long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                Thread.sleep(50);
                // Starts recorded on the application are checked first, then those recorded on the
                // current activity.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && current != null) {
                    next = shadowOf(current).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    System.out.println("[run] started " + next.getComponent().getClassName());
                    // The new activity is built and set up; the previous one is left as it was and
                    // no longer followed.
                    current = launch(next.getComponent().getClassName(), next).get();
                    end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
                }
            }
            View root = current.getWindow().getDecorView();
            System.out.println("[run] screen: " + current.getClass().getName());
            printTexts(root);
            // Measured and laid out at exactly 480×800 pixels so the views have sizes when drawn,
            // whatever the screen qualifiers say.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/" + program + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument does not change the image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[run] screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(String name, Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> c = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return c.setup();
    }

    /** The MAIN/LAUNCHER activity of the manifest whose class name holds the program's name. */
    private static String launcher(String program) throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        String pkg = manifest.getAttribute("package");
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // An attribute missing from an element gives the empty string, which the checks below
            // then treat like any other name.
            String name = activity.getAttribute("android:name");
            // A name starting with "." is relative to the manifest's package: ".Main" in package p
            // becomes "p.Main".
            name = name.startsWith(".") ? pkg + name : name;
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                String category = ((Element) categories.item(j)).getAttribute("android:name");
                // The first activity in document order with a LAUNCHER category whose full name
                // contains the program as a substring is taken.
                if ("android.intent.category.LAUNCHER".equals(category) && name.contains(program)) {
                    return name;
                }
            }
        }
        throw new IllegalStateException("no launcher activity for " + program + " in the manifest");
    }

    /**
     * Prints texts by the same rules as VodTests.collect: hidden views and their subtrees are
     * skipped, and empty texts too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
