/*
 * Robolectric tests of the dashboard: section icons, drawer menu rows, the remove-ads offer and
 * purchase state, and the rate prompt. Each start() builds a new activity, but stored settings and
 * the count of shown dialogs carry over within a test. Those counts only hold when starts and taps
 * happen in the order written.
 */
package com.dallato.holyquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.activities.AudioIndexActivity;
import com.dallato.holyquran.activities.SearchIndexActivity;
import com.dallato.holyquran.activities.SurahIndexActivity;
import com.dallato.holyquran.activities.TafsirIndexActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.dialog.RemoveAdsDialogFragment;
import com.dallato.holyquran.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static DashboardActivity start() {
        // setup drives the activity through create, start, resume and becoming visible, so its
        // views and dialogs exist on return.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static Intent next(DashboardActivity activity) {
        // Each call takes the next recorded started intent off the queue, or gives null. Every
        // click must therefore be followed by exactly one read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(DashboardActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.llOptionMenu).findViewById(R.id.recyclerView);
        // Scrolling and then letting 100 ms of main-looper time pass makes the list bind the row.
        // An unbound position gives a null holder and the next line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(DashboardActivity activity, int position) {
        row(activity, position).performClick();
        // Idling runs whatever the click posted to the main looper, such as dialogs, toasts or
        // drawer closing, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sectionIconsOpenTheirScreens() {
        DashboardActivity activity = start();
        int[] icons = {R.id.ivIconQuran, R.id.ivIconTafsir, R.id.ivIconAudio, R.id.ivIconSearch};
        Class<?>[] screens = {SurahIndexActivity.class, TafsirIndexActivity.class,
                AudioIndexActivity.class, SearchIndexActivity.class};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            // The intent is consumed right after each click, so screens[i] is always compared with
            // the intent from icons[i].
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void drawerMenuOpensItsActions() {
        DashboardActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.mDrawerLayout);
        activity.findViewById(R.id.ivMenu).performClick();
        // The drawer's open state is checked only after TestSupport.settleDrawer has returned.
        TestSupport.settleDrawer(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Rows 0 and 6 are headers whose item view is itself a TextView. Row 2 is an option row
        // whose text sits in tvOptionText.
        assertEquals("Application Settings", ((TextView) row(activity, 0)).getText().toString());
        assertEquals("Help & Support", ((TextView) row(activity, 6)).getText().toString());
        TextView settingsText = row(activity, 2).findViewById(R.id.tvOptionText);
        assertEquals("Settings", settingsText.getText().toString());

        tapRow(activity, 0);
        // A header row starts nothing when tapped.
        assertNull(next(activity));
        tapRow(activity, 2);
        assertEquals(SettingActivity.class.getName(), next(activity).getComponent().getClassName());
        // Choosing Settings also closes the drawer, which the next assertion checks once the
        // drawer has settled.
        TestSupport.settleDrawer(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        tapRow(activity, 4);
        // The disclaimer is an AlertDialog whose message begins with the first disclaimer string
        // and a blank line.
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
        assertTrue(shadowOf(disclaimer).getMessage().toString()
                .startsWith(activity.getString(R.string.disclaimer_quran_1) + "\n\n"));

        tapRow(activity, 7);
        assertEquals("market://details?id=com.dallato.holyquran", next(activity).getDataString());
        tapRow(activity, 8);
        // Share and email intents are wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.dallato.holyquran"));
        tapRow(activity, 9);
        Intent email = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@developer.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tapRow(activity, 10);
        assertTrue(next(activity).getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void removeAdsAnswersUnpaid() {
        DashboardActivity activity = start();
        // An unpaid start shows the ad area and the remove-ads dialog fragment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdView).getVisibility());
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("REMOVE_ADS_DIALOG");
        assertTrue(offer instanceof RemoveAdsDialogFragment);
        Dialog offerDialog = offer.getDialog();
        // No product is loaded in the test, so the buy button closes the dialog, shows the no-item
        // toast and leaves the purchase flag false.
        offerDialog.findViewById(R.id.btnRemoveAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offerDialog.isShowing());
        assertEquals("No item available to purchase, try reopening the application.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false));

        // A second start adds no dialog: the count stays 1, the one from the first start.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Row 1 is tapped on the first activity. Without a purchase it shows the offer again,
        // raising the count to 2.
        tapRow(activity, 1);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Storing true under productId marks the app as paid. Row 1 then only shows the
        // item-purchased toast.
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.productId, true);
        tapRow(activity, 1);
        assertEquals(activity.getString(R.string.item_purchased), ShadowToast.getTextOfLatestToast());
        // A paid start hides the ad area and does not add the offer dialog.
        DashboardActivity paid = start();
        assertEquals(View.GONE, paid.findViewById(R.id.llAdView).getVisibility());
        assertNull(paid.getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
    }

    @Test
    public void ratePromptShowsOnTheTenthStart() {
        // Starts 1 to 9 together show only one dialog.
        for (int i = 1; i < 10; i++) {
            start();
        }
        // That single dialog comes from the earlier starts. The tenth start must add exactly one
        // more, the rate prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        DashboardActivity activity = start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The rate prompt's text is read from its android.R.id.message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.my_own_message), message.getText().toString());
    }
}
