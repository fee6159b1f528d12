// Starts the web-service stand-in and the app from LaunchScreenActivity under Robolectric, the way a user opens it,
// and prints what each launch shows. With -Dlink=<deep link> the app is opened from the link, then opened again.
// mvn -B test -Dtest=LaunchRun -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=...] [-Ddata=<data file>]
package webservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.seltavik.lockphoneapp.LaunchScreenActivity;
import com.seltavik.lockphoneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("data", WebServiceStub.DATA_FILE))),
                StandardCharsets.UTF_8);
        WebServiceStub webService = new WebServiceStub(data);
        // AsyncTasks run their work in place, so that each launch has routed once the main looper is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // an installed app is signed; Robolectric's install of it isn't
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.seltavik.lockphoneapp").signatures = new Signature[]{new Signature("00")};
        try {
            String link = System.getProperty("link");
            if (link != null) {
                open(Uri.parse(link));
            }
            open(null);
        } finally {
            webService.stop();
        }
    }

    private static void open(Uri link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchScreenActivity.class).setData(link);
        System.out.println("Launch" + (link == null ? "" : " from " + link));
        LaunchScreenActivity activity = Robolectric.buildActivity(LaunchScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  splash shows " + ((TextView) activity.findViewById(R.id.text_version_name)).getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("  next: " + (next == null ? "none" : next.getComponent() != null
                ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData()));
    }
}
