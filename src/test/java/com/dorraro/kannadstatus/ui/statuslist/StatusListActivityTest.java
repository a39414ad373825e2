/*
 * Robolectric tests of StatusListActivity, the list of one category or of the favourites. Each
 * test opens the screen with a category id in EXTRA_TEXT (-1 for favourites) and a title in
 * EXTRA_TITLE. It then taps row buttons and checks icons, toasts, the clipboard, started intents,
 * saved files and the database. The public static helpers here are shared with StatusActivityTest:
 * reaching a laid-out row, reading an ImageView's drawable resource, choosing a popup entry and
 * resetting the Pictures folder.
 */
package com.dorraro.kannadstatus.ui.statuslist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.database.DatabaseHelper;
import com.dorraro.kannadstatus.model.DataModel;
import com.dorraro.kannadstatus.ui.status.StatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatusListActivityTest {

    private Context app = RuntimeEnvironment.getApplication();
    private DatabaseHelper database;

    @Before
    public void setUp() throws IOException {
        database = new DatabaseHelper(app);
        database.createDataBase();
        // Every test thus starts with no saved image in the app's Pictures folder.
        emptyPictures();
    }

    /**
     * Puts Pictures under external storage, as on a device, in one folder for all tests (FileProvider
     * keeps the root it first saw), and empties the app's folder there.
     */
    public static File emptyPictures() {
        // A fixed path relative to the working directory, made absolute, so each test and each
        // helper call resolves to the same root.
        java.nio.file.Path external = new File("target/external").getAbsoluteFile().toPath();
        ShadowEnvironment.setExternalStorageDirectory(external);
        // The storage root and the public directories both point at the same folder, so Pictures
        // resolves inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
        // The folder name has to match the one getLocalBitmapUri builds from R.string.app_name, or
        // the tests count files in the wrong place.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kannada Status");
        File[] files = folder.listFiles();
        // listFiles returns null while the folder does not exist yet, and the null check turns
        // that into no deletions.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return folder;
    }

    private StatusListActivity open(int id, String title) {
        Intent intent = new Intent(app, StatusListActivity.class)
                .putExtra(Intent.EXTRA_TEXT, id)
                .putExtra(Intent.EXTRA_TITLE, title);
        return Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
    }

    public static View row(StatusListActivity activity, int position) {
        // Idling lets the RecyclerView lay out; findViewHolderForAdapterPosition returns null for
        // a position that has no laid-out holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view_status);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int icon(View row, int id) {
        // getCreatedFromResId gives the drawable resource the ImageView's drawable was created
        // from, so it compares directly with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps "Image" (0) or "Text" (1) in the popup that share or WhatsApp opened. */
    public static void choose(int item) {
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // getView builds a fresh row for the item rather than using the one on screen; the click
        // relies on the adapter attaching the handler to R.id.linearLayout there.
        popup.getAdapter().getView(item, null, popup).findViewById(R.id.linearLayout).performClick();
    }

    @Test
    public void showsTheCategoryRowsUnderItsTitleAndRecoloursATappedRow() {
        StatusListActivity activity = open(1, "ಪ್ರೀತಿ");
        // Read in the same id order as the screen, so index 0 here is row 0 there.
        ArrayList<DataModel> statuses = database.getStatus("quotes", 1);

        assertEquals("ಪ್ರೀತಿ", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view_status);
        assertEquals(statuses.size(), list.getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals(statuses.get(0).getName(), ((TextView) first.findViewById(R.id.textViewName_status)).getText().toString());
        assertEquals(R.drawable.icon_unfavourit, icon(first, R.id.favorite));
        // ic_download is the icon of a status not yet saved.
        assertEquals(R.drawable.ic_download, icon(first, R.id.save));

        Set<Integer> palette = new HashSet<>();
        for (int color : activity.getResources().getIntArray(R.array.array_color)) {
            palette.add(color);
        }
        Set<Integer> seen = new HashSet<>();
        // Ten taps on the same row: each resulting colour must be one of R.array.array_color, and
        // at least two different colours must appear.
        for (int tap = 0; tap < 10; tap++) {
            row(activity, 0).findViewById(R.id.linear_status2).performClick();
            int color = ((ColorDrawable) row(activity, 0).findViewById(R.id.linear_status2).getBackground()).getColor();
            assertTrue(palette.contains(color));
            seen.add(color);
        }
        assertTrue(seen.size() > 1);
    }

    @Test
    public void favouritesShowOnlyLikedRowsAndUnlikingOneRemovesIt() {
        // Statuses 2 and 7 are liked directly in the database before the favourites screen opens,
        // so it lists exactly those two.
        database.addToFavorite(2, "quotes");
        database.addToFavorite(7, "quotes");
        StatusListActivity activity = open(-1, null);

        // With a null title, the screen shows the favourites label.
        assertEquals("Favourite", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view_status);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(R.drawable.icon_favourit, icon(row(activity, 0), R.id.favorite));

        // Unliking on the favourites screen removes the row from the adapter (two rows to one) and
        // leaves only status 7 stored.
        row(activity, 0).findViewById(R.id.favorite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.msg_un_like), ShadowToast.getTextOfLatestToast());
        ArrayList<DataModel> favourites = database.getFavoriteStatus("quotes");
        assertEquals(1, favourites.size());
        assertEquals(7, favourites.get(0).getId());
    }

    @Test
    public void likeAndUnlikeAreStoredWithTheirIconAndToast() {
        StatusListActivity activity = open(1, "ಪ್ರೀತಿ");
        DataModel status = database.getStatus("quotes", 1).get(1);

        // The first tap likes the second row; the second tap on the same row undoes it.
        row(activity, 1).findViewById(R.id.favorite).performClick();
        assertEquals(activity.getString(R.string.msg_like), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_favourit, icon(row(activity, 1), R.id.favorite));
        assertEquals(status.getId(), database.getFavoriteStatus("quotes").get(0).getId());

        row(activity, 1).findViewById(R.id.favorite).performClick();
        assertEquals(activity.getString(R.string.msg_un_like), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_unfavourit, icon(row(activity, 1), R.id.favorite));
        assertTrue(database.getFavoriteStatus("quotes").isEmpty());
    }

    @Test
    public void copyPutsTheRowTextOnTheClipboard() {
        StatusListActivity activity = open(3, "ಜೀವನ");

        // Row 2's text is compared with the third status of category 3 from the database.
        row(activity, 2).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(database.getStatus("quotes", 3).get(2).getName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.msg_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForThePermissionThenWritesThePngOnce() throws IOException {
        StatusListActivity activity = open(1, "ಪ್ರೀತಿ");
        File folder = emptyPictures();

        // Without the permission, the tap only requests WRITE_EXTERNAL_STORAGE; folder.list() is
        // null while the folder has not been created.
        row(activity, 0).findViewById(R.id.save).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, folder.list() == null ? 0 : folder.list().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity, 0).findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.msg_save), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_right, icon(row(activity, 0), R.id.save));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The first four bytes must be the start of the PNG file signature.
        byte[] signature = new byte[4];
        java.io.FileInputStream in = new java.io.FileInputStream(saved[0]);
        in.read(signature);
        in.close();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);

        // Another tap finds the row marked saved: it shows the already-saved message and writes no
        // second file.
        row(activity, 0).findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.msg_already_save), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void shareSendsTheTextOrTheImageToAChooser() {
        StatusListActivity activity = open(4, "ಪ್ರೇರಣೆ");

        row(activity, 0).findViewById(R.id.share).performClick();
        choose(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through Intent.createChooser, so the started intent is a chooser that holds
        // the send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(database.getStatus("quotes", 4).get(0).getName(), sent.getStringExtra(Intent.EXTRA_TEXT));

        // The image entry writes a PNG under Pictures, so the permission is granted before
        // choosing it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity, 0).findViewById(R.id.share).performClick();
        choose(0);
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority and the type come from Utils.getLocalBitmapUri and Utils.imageIntent.
        assertEquals("com.dorraro.kannadstatus.provider", image.getAuthority());
        assertEquals("image/png", sent.getType());
    }

    @Test
    public void whatsAppGetsTheTextOnlyWhenItIsInstalled() {
        StatusListActivity activity = open(4, "ಪ್ರೇರಣೆ");

        row(activity, 1).findViewById(R.id.whatsapp).performClick();
        choose(1);
        // With the package absent, no activity starts; only a toast is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.whatsAppNotInstalled), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = Const.WhatsappPackageName;
        // Once the package is registered, the text goes straight to it with no chooser.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        row(activity, 1).findViewById(R.id.whatsapp).performClick();
        choose(1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Const.WhatsappPackageName, sent.getPackage());
        assertEquals(database.getStatus("quotes", 4).get(1).getName(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scrollingShowsTheLoadedAdAndRepeatsNoEarlierAction() {
        StatusListActivity activity = open(2, "ಸ್ನೇಹ");
        // A like comes before the scroll; the favourites count staying at 1 afterwards shows the
        // scroll did not run the like handler again.
        row(activity, 0).findViewById(R.id.favorite).performClick();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view_status);
        list.smoothScrollBy(0, 50);
        assertEquals(1, activity.showAdsFlag);
        assertEquals(1, database.getFavoriteStatus("quotes").size());
    }

    @Test
    public void pagesMenuOpensThisListAtItsFirstVisibleRow() {
        StatusListActivity activity = open(2, "ಸ್ನೇಹ");
        RecyclerView list = activity.findViewById(R.id.my_recycler_view_status);
        // The pages menu item starts StatusActivity with this list, its first visible row as the
        // start index and the title under ACTION_ANSWER.
        shadowOf(activity).clickMenuItem(R.id.pages);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), started.getComponent().getClassName());
        // The list travels as a Serializable extra, hence the unchecked cast.
        ArrayList<DataModel> pages = (ArrayList<DataModel>) started.getSerializableExtra(Intent.EXTRA_TEXT);
        assertEquals(database.getStatus("quotes", 2).get(0).getName(), pages.get(0).getName());
        // Category 2 holds three statuses in the bundled database.
        assertEquals(3, pages.size());
        // The default of -2 differs from any position and from NO_POSITION, so a missing extra
        // cannot pass.
        assertEquals(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition(),
                started.getIntExtra(Intent.EXTRA_TITLE, -2));
        assertEquals("ಸ್ನೇಹ", started.getStringExtra(Intent.ACTION_ANSWER));

        // This is the favourites screen with no liked status, where the pages item starts nothing.
        StatusListActivity noFavourites = open(-1, null);
        shadowOf(noFavourites).clickMenuItem(R.id.pages);
        assertNull(shadowOf(noFavourites).getNextStartedActivity());
    }
}
