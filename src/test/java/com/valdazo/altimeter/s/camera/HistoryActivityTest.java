/*
 * Robolectric tests that drive History and Favourites from the main activity with real files and
 * real taps. picture() writes PNGs into the external "Altimeter Image" folder that History lists.
 * row() finds a picture's row by the name it shows, and tapPictureShowsIt() follows a thumbnail
 * tap into FullImageActivity. Starring is checked both on screen and in the preferences string
 * that favourites() reads. Every test writes its pictures before it opens History.
 */
package com.valdazo.altimeter.s.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdazo.altimeter.s.Device;
import com.valdazo.altimeter.s.MainActivity;
import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.adapter.ImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** History, Favourites and the full image, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Writes a side x side PNG into the app's picture folder. */
    static File picture(String name, int side) throws Exception {
        // The folder name must match the one the app uses; PicturePreviewActivityTest finds saved
        // pictures in this same folder.
        File file = new File(Device.app().getExternalFilesDir("Altimeter Image"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The side becomes the width that tapPictureShowsIt() checks, so the tests give each
            // picture its own side (10, 20, 30). PNG is lossless, so quality 100 changes nothing.
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The History row showing the file. */
    static View row(Activity history, File file) {
        Device.idle();
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // Rows are matched by the name they show, not by index, so the checks don't depend on the
        // order History sorts files in. Only rows the RecyclerView has attached are searched,
        // which is why Device.idle() runs first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (file.getName().equals(((TextView) row.findViewById(R.id.image_name)).getText().toString())) {
                return row;
            }
        }
        // Failing here is the assertion for callers that only look a row up.
        throw new AssertionError("no row for " + file);
    }

    /** The Favourites row at a position. */
    static View row(RecyclerView favourites, int position) {
        Device.idle();
        // The position counts attached children, which equals the adapter position only while the
        // list hasn't scrolled.
        return favourites.getChildAt(position);
    }

    static String favourites() {
        // Starred paths are one string under "textData", each path followed by a comma, e.g.
        // "/x/a.png,/x/b.png,"; with nothing stored this gives "".
        return Device.app().getSharedPreferences("com.valdazo.altimeter.s", Context.MODE_PRIVATE).getString("textData", "");
    }

    static void tapPictureShowsIt(View row, File file, int side) {
        // The started intent is taken from the application's shadow and handed to Device.follow()
        // to reach FullImageActivity.
        row.findViewById(R.id.image).performClick();
        FullImageActivity full = Device.follow(shadowOf(Device.app()).getNextStartedActivity(), FullImageActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(side, shown.getWidth());
        assertEquals(file.getPath(), full.getIntent().getStringExtra("Image"));
    }

    @Test
    public void listsCountsAndDeletesTheCheckedPictures() throws Exception {
        File a = picture("a.png", 10);
        File b = picture("b.png", 20);
        File c = picture("c.png", 30);
        HistoryActivity history = Device.open(Device.launch(), R.id.btnHistory, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View rowC = row(history, c);
        // The label goes through the same humanReadableByteCountSI() as the screen, so only the
        // prefix and the use of the file length are pinned here.
        assertEquals("Size: " + HistoryActivity.humanReadableByteCountSI(c.length()),
                ((TextView) rowC.findViewById(R.id.imageSize)).getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()),
                ((TextView) rowC.findViewById(R.id.imageDate)).getText().toString());
        tapPictureShowsIt(rowC, c, 30);

        ((CheckBox) row(history, a).findViewById(R.id.chk_circle)).performClick();
        ((CheckBox) row(history, b).findViewById(R.id.chk_circle)).performClick();
        assertEquals("(2)", ((TextView) history.findViewById(R.id.txtImageCount)).getText().toString());

        history.findViewById(R.id.btnDelete).performClick();
        // Delete only opens a dialog; nothing is removed until okay is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        Device.idle();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void selectAllChecksEveryPictureOrClearsAllAndDeletingAllEmptiesTheList() throws Exception {
        File[] files = {picture("a.png", 10), picture("b.png", 20), picture("c.png", 30)};
        HistoryActivity history = Device.open(Device.launch(), R.id.btnHistory, HistoryActivity.class);
        TextView count = history.findViewById(R.id.txtImageCount);
        ((CheckBox) row(history, new File(ImageAdapter.imageList.get(0).getPath())).findViewById(R.id.chk_circle)).performClick();
        // One row is already checked, so this press checks all three instead of clearing; the next
        // press, with all rows checked, clears the count to (0).
        history.findViewById(R.id.selectAll).performClick();
        assertEquals("(3)", count.getText().toString());
        history.findViewById(R.id.selectAll).performClick();
        assertEquals("(0)", count.getText().toString());
        history.findViewById(R.id.selectAll).performClick();

        history.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        Device.idle();
        for (File file : files) {
            assertFalse(file.exists());
        }
        // No row is left on the screen.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerview)).getChildCount());
    }

    @Test
    public void deleteWithNothingCheckedAsksForASelectionAndCancelKeepsAll() throws Exception {
        File a = picture("a.png", 10);
        HistoryActivity history = Device.open(Device.launch(), R.id.btnHistory, HistoryActivity.class);

        // With nothing checked, Delete still opens the dialog; the refusal comes as a toast after
        // okay.
        history.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        assertEquals("Please select at least one image!!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row(history, a).findViewById(R.id.chk_circle)).performClick();
        history.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.exists());
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception {
        Device.open(Device.launch(), R.id.btnHistory, HistoryActivity.class);
        assertEquals("No History Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStarredPictureIsAFavouriteUntilItIsUnstarred() throws Exception {
        File a = picture("a.png", 10);
        File b = picture("b.png", 20);
        Activity main = Device.launch();
        HistoryActivity history = Device.open(main, R.id.btnHistory, HistoryActivity.class);
        // Each star appends its path, so the stored order follows the order of the taps.
        row(history, a).findViewById(R.id.img_fav).performClick();
        row(history, b).findViewById(R.id.img_fav).performClick();
        assertEquals(a.getPath() + "," + b.getPath() + ",", favourites());

        // Favourites is built with an ActivityController instead of Device.open(), so the test can
        // pause and resume it later.
        main.findViewById(R.id.btnFav).performClick();
        ActivityController<FavouriteActivity> controller =
                Robolectric.buildActivity(FavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FavouriteActivity favourite = controller.get();
        assertEquals("Favourite History", ((TextView) favourite.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = favourite.findViewById(R.id.fav_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is b, the second path in the stored string.
        tapPictureShowsIt(row(list, 1), b, 20);

        // Back from the full image, the list is built again; un-starring still removes the path.
        controller.pause().resume();
        // MainActivity.size is read before the first unstar, which must lower it by exactly one.
        int size = MainActivity.size;
        row(list, 0).findViewById(R.id.img_fav).performClick();
        assertEquals(b.getPath() + ",", favourites());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(size - 1, MainActivity.size);
        // Unstarring the last favourite leaves "", not a lone comma, and an empty list.
        row(list, 0).findViewById(R.id.img_fav).performClick();
        assertEquals("", favourites());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
