// The start program (not a test: its name matches none of surefire's default test patterns, so `mvn test` skips it).
// Stands in for launching the app on a device: on the Robolectric host it starts the main activity, or with
// -Dstart.text=FILE the translation activity with the file's UTF-8 text shared to it (ACTION_SEND, text/plain),
// pumps GL frames until the screen settles, prints the visible texts and the open dialogs, and writes PNGs of the
// window (window.png) and of each open dialog (dialog-1.png the lowest) to target/start/, with the printout (screen.txt).
//   mvn -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.text=FILE]
package host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class StartRun
{
	public static final String MAIN_ACTIVITY = "zennelio.android.EnglishWordWarrior.F.EnglishWordWarriorActivity";
	public static final String TRANSLATION_ACTIVITY = "zennelio.android.EnglishWordWarrior.F.EnglishWordWarriorTranslationActivity";

	@Test
	public void start() throws Exception
	{
		final File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
		final File outDir = new File(base, "target/start");

		final String textFile = System.getProperty("start.text");
		final String activityName;
		Intent intent = null;
		if(textFile == null || textFile.isEmpty())
		{
			activityName = MAIN_ACTIVITY;
		}
		else
		{
			File file = new File(textFile);
			if(!file.isAbsolute())
				file = new File(base, textFile);
			activityName = TRANSLATION_ACTIVITY;
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			System.out.println("start.text: " + file.getAbsolutePath());
		}

		outDir.mkdirs();
		for(File f : outDir.listFiles())
		{
			if(f.getName().endsWith(".png"))
				f.delete();
		}

		final Class<? extends Activity> cls = Class.forName(activityName).asSubclass(Activity.class);
		final ActivityController<? extends Activity> controller = Host.launch(cls, intent);
		final Activity activity = controller.get();
		final long started = SystemClock.uptimeMillis();
		final int frames = Host.pump(activity).settle();

		final StringBuilder report = new StringBuilder();
		report.append("frames: ").append(frames).append(" (").append(SystemClock.uptimeMillis() - started).append(" ms)\n");
		report.append(Host.describe(activity));
		final File windowPng = Host.windowPng(activity, new File(outDir, "window.png"));
		report.append("window PNG: ").append(windowPng.getAbsolutePath()).append('\n');
		// One PNG per showing dialog, dialog-1.png the lowest.
		int n = 0;
		for(Host.DialogInfo dialog : Host.shownDialogs())
		{
			final File dialogPng = Host.dialogPng(dialog.dialog, new File(outDir, "dialog-" + (++n) + ".png"));
			report.append("dialog PNG: ").append(dialogPng.getAbsolutePath()).append('\n');
		}
		final File reportFile = new File(outDir, "screen.txt");
		Files.write(reportFile.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
		report.append("report: ").append(reportFile.getAbsolutePath()).append('\n');
		System.out.print(report);
		System.out.flush();
	}
}
