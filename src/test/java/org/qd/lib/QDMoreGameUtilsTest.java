/*
 * Checks under Robolectric which page QDMoreGameUtils opens for a game package and channel, by
 * reading the intents the activity was asked to start. The shadow keeps started intents in a
 * queue. getNextStartedActivity takes them in order and returns null when none is left, which is
 * how the tests prove that nothing was started.
 */
package org.qd.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QDMoreGameUtilsTest {
    private Activity app;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(app);
    }

    /**
     * Returns the data URI string of the first intent started by the download call, or null when
     * nothing started.
     */
    private String pageFor(String pkgID, String channelID) {
        QDMoreGameUtils.downloadGameByPackageID(app, pkgID, channelID);
        Intent started = shadow.getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void gpInAnyCaseOpensThePlayStoreEntry() {
        // The channel "gp" sends any package to the market details URI for that package id.
        assertEquals("market://details?id=com.any.game", pageFor("com.any.game", "gp"));
    }

    @Test
    public void otherChannelsOpenThePageTheTableGives() {
        // Package and channel are matched ignoring case, as the upper-case package and the
        // mixed-case channel show.
        assertEquals("https://www.3839.com/a/89102.htm", pageFor("COM.TF.SSE", "3839"));
        assertEquals("https://www.taptap.com/app/82393", pageFor("com.tf.ljs", "TapTap"));
        assertEquals("https://a.4399.cn/game-id-117886.html", pageFor("com.ze.dm1", "4399"));
    }

    @Test
    public void pairsWithNoPageStartNothing() {
        // An unknown channel, a null channel, an unknown package, or a known package under a
        // channel with no entry all start nothing.
        assertNull(pageFor("com.tf.sse", "other"));
        assertNull(pageFor("com.tf.sse", null));
        assertNull(pageFor("com.other.game", "taptap"));
        assertNull(pageFor("com.tf.wq.ssn", "4399"));
    }

    @Test
    public void playStoreIntentIsPinnedToThePlayStoreInANewTask() {
        QDMoreGameUtils.gotoPlayStoreByPID(app, "com.tf.wq2");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.tf.wq2"), started.getData());
        assertEquals("com.android.vending", started.getPackage());
        // Only the new-task bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK,
                started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void withoutThePlayStoreTheWebPageOpens() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.tf.wq2"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Makes startActivity fail for intents that nothing resolves. The intent pinned to the
        // store package therefore fails, while the web intent registered above resolves.
        shadowOf(app.getApplication()).checkActivities(true);

        QDMoreGameUtils.gotoPlayStoreByPID(app, "com.tf.wq2");
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
        // Only the fallback was recorded, and the failed market intent left nothing in the queue.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void emptyIdStartsNothing() {
        // An empty id starts neither the market intent nor the web intent.
        QDMoreGameUtils.gotoPlayStoreByPID(app, "");
        assertNull(shadow.getNextStartedActivity());
    }
}
