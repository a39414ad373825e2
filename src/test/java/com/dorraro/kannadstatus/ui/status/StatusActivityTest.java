/*
 * Robolectric tests of StatusActivity, the paged view of a status list. Its intent carries the
 * list as a serializable EXTRA_TEXT, the start index in EXTRA_TITLE and the screen title under the
 * ACTION_ANSWER key, the same extras StatusListActivity sends. The tests check that the page
 * counter and favourite icon follow the pager and that a like reaches the database and the open
 * list screen. They also check that copy, save, share and the WhatsApp button act on the current
 * page. The row, icon, popup and Pictures helpers come from StatusListActivityTest.
 */
package com.dorraro.kannadstatus.ui.status;

import static com.dorraro.kannadstatus.ui.statuslist.StatusListActivityTest.choose;
import static com.dorraro.kannadstatus.ui.statuslist.StatusListActivityTest.emptyPictures;
import static com.dorraro.kannadstatus.ui.statuslist.StatusListActivityTest.icon;
import static com.dorraro.kannadstatus.ui.statuslist.StatusListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.database.DatabaseHelper;
import com.dorraro.kannadstatus.model.DataModel;
import com.dorraro.kannadstatus.ui.statuslist.StatusListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    private Context app = RuntimeEnvironment.getApplication();
    private DatabaseHelper database;

    @Before
    public void setUp() throws IOException {
        database = new DatabaseHelper(app);
        // Copies the bundled database before each test so the queries below find their tables.
        database.createDataBase();
    }

    private StatusActivity open(ArrayList<DataModel> list, int start) {
        Intent intent = new Intent(app, StatusActivity.class)
                .putExtra(Intent.EXTRA_TEXT, list)
                .putExtra(Intent.EXTRA_TITLE, start)
                .putExtra(Intent.ACTION_ANSWER, "ಜೀವನ");
        // setup() takes the activity through create, start and resume, so its views are bound when
        // this returns.
        return Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
    }

    /** Taps a button of the page bar and lets the pager's scroll finish, as its next frame would. */
    private static void tap(StatusActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Every button goes through tap, so toasts and other work posted to the main looper have
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.viewpager).computeScroll();
    }

    private static String counter(StatusActivity activity) {
        // The counter reads as a one-based position over the list size.
        return ((TextView) activity.findViewById(R.id.currentPosition)).getText().toString();
    }

    @Test
    public void opensAtTheGivenPageAndMovesWithPreviousAndNext() {
        ArrayList<DataModel> list = database.getStatus("quotes", 3);
        // The like is set on the in-memory list only, not in the database, so the filled icon on
        // the third page can come only from the list passed in the intent.
        list.get(2).setIsLiked(Const.liked);
        StatusActivity activity = open(list, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);

        assertEquals("ಜೀವನ", activity.getSupportActionBar().getTitle());
        assertEquals(1, pager.getCurrentItem());
        // Start index 1 shows as 2/3: category 3 has three statuses and the counter counts from
        // one.
        assertEquals("2/3", counter(activity));
        assertEquals(R.drawable.icon_unfavourit, icon(activity.getWindow().getDecorView(), R.id.favorite));

        tap(activity, R.id.next);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", counter(activity));
        assertEquals(R.drawable.icon_favourit, icon(activity.getWindow().getDecorView(), R.id.favorite));
        // A further next on the last page leaves the pager at index 2.
        tap(activity, R.id.next);
        assertEquals(2, pager.getCurrentItem());

        tap(activity, R.id.previous);
        // Two taps of previous from index 2 reach the first page.
        tap(activity, R.id.previous);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", counter(activity));
    }

    @Test
    public void likeOnAPageIsStoredAndReachesTheOpenList() {
        Intent listIntent = new Intent(app, StatusListActivity.class)
                .putExtra(Intent.EXTRA_TEXT, 2)
                .putExtra(Intent.EXTRA_TITLE, "ಸ್ನೇಹ");
        StatusListActivity list = Robolectric.buildActivity(StatusListActivity.class, listIntent).setup().get();
        shadowOf(list).clickMenuItem(R.id.pages);
        // Across activities the list travels as a copy, as on a device.
        Parcel parcel = Parcel.obtain();
        // Writing the started intent to a Parcel and reading it back serialises the DataModel
        // list, so the pages screen works on objects separate from the list screen's.
        shadowOf(list).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StatusActivity pages = Robolectric.buildActivity(StatusActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();

        tap(pages, R.id.favorite);
        assertEquals(R.drawable.icon_favourit, icon(pages.getWindow().getDecorView(), R.id.favorite));
        // The first status of category 2 is the one now stored as a favourite.
        assertEquals(database.getStatus("quotes", 2).get(0).getId(), database.getFavoriteStatus("quotes").get(0).getId());
        // The list screen's first row shows the liked icon even though the pages screen changed a
        // copy, so the like reached it by some path other than shared objects.
        assertEquals(R.drawable.icon_favourit, icon(row(list, 0), R.id.favorite));
    }

    @Test
    public void copyAndSaveTakeTheCurrentPage() {
        ArrayList<DataModel> list = database.getStatus("quotes", 3);
        StatusActivity activity = open(list, 2);
        File folder = emptyPictures();

        tap(activity, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(list.get(2).getName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, R.id.save);
        // Without the permission, the first save only requests it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, R.id.save);
        assertEquals(activity.getString(R.string.msg_save), ShadowToast.getTextOfLatestToast());
        // ic_right replaces the save icon once the page is saved.
        assertEquals(R.drawable.ic_right, icon(activity.getWindow().getDecorView(), R.id.save));
        assertEquals(1, folder.listFiles().length);

        tap(activity, R.id.save);
        // The page is marked saved, so this tap shows the already-saved message and writes no
        // file.
        assertEquals(activity.getString(R.string.msg_already_save), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void shareAndWhatsAppSendTheCurrentPageAsTextOrImage() {
        ArrayList<DataModel> list = database.getStatus("quotes", 4);
        StatusActivity activity = open(list, 1);
        emptyPictures();

        tap(activity, R.id.share);
        // Item 1 is the text entry; share starts a chooser whose EXTRA_INTENT holds the send
        // intent.
        choose(1);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(list.get(1).getName(), sent.getStringExtra(Intent.EXTRA_TEXT));

        // The image entries write a PNG to Pictures, so the permission is granted before them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, R.id.whatsapp);
        choose(0);
        // With the package not installed, nothing is started and a toast is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.whatsAppNotInstalled), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = Const.WhatsappPackageName;
        // Registering the package makes the install check succeed.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        tap(activity, R.id.whatsapp);
        choose(0);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Const.WhatsappPackageName, sent.getPackage());
        // The authority is the app's package name plus ".provider", as Utils.getLocalBitmapUri
        // builds it.
        assertEquals("com.dorraro.kannadstatus.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
