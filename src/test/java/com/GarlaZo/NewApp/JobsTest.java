/*
 * Drives the app under Robolectric from the home screen through each tool, on PDFs written with
 * PDFBox into external storage before every test. The helpers carry the shared steps: tap clicks a
 * view and drains the main looper, next takes the last started intent and builds the target screen
 * from it, row and item scroll a list to an entry, and search types into the search box. Results
 * are checked by reading the written files back with PDFBox, by adapter counts, and by the toasts
 * and dialogs Robolectric records.
 */
package com.GarlaZo.NewApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.GarlaZo.NewApp.BottomLayout.BottomDialog;
import com.GarlaZo.NewApp.Database.DBHandler2;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.Activities.ImageOpenerEdit;
import com.GarlaZo.NewApp.EditOne.Activities.Main16Activity;
import com.GarlaZo.NewApp.EditOne.Activities.RemovePagesActivity;
import com.GarlaZo.NewApp.EditOne.ActivityForChoosingFile;
import com.GarlaZo.NewApp.EditOne.ActivityForCombiningImages;
import com.GarlaZo.NewApp.EditOne.ActivtiyForExtractingImages;
import com.GarlaZo.NewApp.EditOne.ChoosingFile.ActivityForChoosingFile2;
import com.GarlaZo.NewApp.EditOne.ChoosingFile.ActivityForChoosingFile3;
import com.GarlaZo.NewApp.EditOne.EditingImagesActivity;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.EditOne.Interfaces.BitmapArrayTracker;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd2;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemove;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemovedPages;
import com.GarlaZo.NewApp.EditOne.Main14Activity;
import com.GarlaZo.NewApp.EditOne.Main15Activity;
import com.GarlaZo.NewApp.FilesOpen.Main13Activity;
import com.GarlaZo.NewApp.Merge.ChoseFileActivity;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceMergeImages;
import com.GarlaZo.NewApp.Merge.MergeActivity;
import com.GarlaZo.NewApp.Merge.MergeActivityWork;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of the app, run from the launcher on PDFs made here, as a user taps through it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Remade before each test: alpha with two pages, beta with three. Later counts build on these,
     * such as 2 + 3 = 5 merged pages.
     */
    File alpha, beta;

    @Before
    public void files() throws IOException {
        // the shared lists live as long as the process
        InterfaceForMerge.arrayList.clear();
        InterfaceMergeImages.arrayList.clear();
        InterfaceForAdd.arrayList.clear();
        InterfaceForAdd2.arrayList.clear();
        InterfaceForRemove.arrayList.clear();
        InterfaceForRemovedPages.arrayList.clear();
        ArrayListListenerInterface.arrayList.clear();
        BitmapArrayTracker.list.clear();
        BitmapArrayTracker.counter.clear();
        // Written after the lists are emptied, so every test starts with the same two files on
        // storage.
        alpha = pdf("alpha.pdf", 2);
        beta = pdf("beta.pdf", 3);
    }

    /** Letter pages, each with a filled square: red on the first page, blue on the others. */
    static File pdf(String name, int pages) throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        // The result is ignored; mkdirs returns false when the directory is already there.
        dir.mkdirs();
        File file = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Letter is 612 by 792 points, which is where the 612-pixel widths checked later
                // come from.
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.setNonStrokingColor(i == 0 ? java.awt.Color.RED : java.awt.Color.BLUE);
                    // PDF coordinates start at the bottom left, so the square covers y 100..300
                    // from the bottom, which is rows 492..692 from the top of a 792-high page.
                    cs.addRect(100, 100, 200, 200);
                    cs.fill();
                }
            }
            // The document is saved inside the try block, before try-with-resources closes it.
            doc.save(file);
        }
        return file;
    }

    static int pageCount(File file) throws IOException {
        try (PDDocument doc = PDDocument.load(file)) {
            return doc.getNumberOfPages();
        }
    }

    static void idle() {
        // Runs everything posted to the main looper, so work queued by clicks and text changes is
        // done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextIntent() {
        // Robolectric hands back and removes the oldest started intent, or gives null when none is
        // left, which a later check relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the last tap started, created with the intent it was started with. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        // Fails early with a clear mismatch when the tap started another screen than the one
        // expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the started intent lets the screen read the extras, such as the "file"
        // passed to it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Main2Activity home() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The row whose filename view reads name, scrolled into sight. */
    static View row(AbsListView list, String name) {
        // Only rows in sight exist as views, so each position is scrolled to through item before
        // its filename is read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = item(list, i);
            if (((TextView) row.findViewById(R.id.filename)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The view of item position, scrolled into sight. */
    static View item(AbsListView list, int position) {
        // setSelection scrolls the list, and idle lets it lay out; the child index is the position
        // minus the first visible position, so position 4 with position 2 at the top is child 2.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.searchedit)).setText(text);
        idle();
    }

    static BottomDialog sheet(Main2Activity home, String name) {
        // The dots view on a row opens the action sheet, which is then found by its fragment tag
        // "dots".
        row((ListView) home.findViewById(R.id.listview), name).findViewById(R.id.dots).performClick();
        idle();
        return (BottomDialog) home.getSupportFragmentManager().findFragmentByTag("dots");
    }

    static void action(BottomDialog sheet, int position) {
        ((ListView) sheet.getView().findViewById(R.id.listview)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void homeListsThePdfsAndOpensEachToolTheViewerAndTheActionSheet() {
        Main2Activity home = home();
        ListView list = home.findViewById(R.id.listview);
        // Both written PDFs are listed; a second home screen built afterwards still shows two, so
        // building it again adds no entries.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, ((ListView) home().findViewById(R.id.listview)).getAdapter().getCount());

        // Buttons and screens are paired by index, so the two arrays must keep the same order.
        int[] buttons = {R.id.merge_tool, R.id.edit_tool, R.id.images_tool, R.id.remove_tool, R.id.combine_tool};
        Class<?>[] tools = {MergeActivity.class, Main13Activity.class, ActivtiyForExtractingImages.class,
                RemovePagesActivity.class, ActivityForCombiningImages.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(home, buttons[i]);
            // nextIntent takes the intent out, so each pass sees only the screen its own tap
            // started.
            assertEquals(tools[i].getName(), nextIntent().getComponent().getClassName());
        }

        row(list, "alpha.pdf").performClick();
        Main3Activity viewer = next(Main3Activity.class);
        LinearLayout pages = viewer.findViewById(R.id.pages);
        // The viewer holds one child view per page, two for alpha.
        assertEquals(2, pages.getChildCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // One pixel per point: the 612-point Letter width gives a 612-pixel image.
        assertEquals(612, first.getWidth());
        // Pixel (200, 592) lies inside the red square on the first page, with 592 between rows 492
        // and 692.
        int inSquare = first.getPixel(200, 592);
        assertTrue(Color.red(inSquare) > 200 && Color.blue(inSquare) < 60);
        // Setting the alpha byte compares only the colour; (20, 20) is outside the square, so it
        // is white.
        assertEquals(Color.WHITE, first.getPixel(20, 20) | 0xff000000);

        assertTrue(sheet(home, "beta.pdf").getDialog().isShowing());
    }

    @Test
    public void mergeWritesOnePdfWithThePagesOfBothChosenFiles() throws IOException {
        tap(home(), R.id.merge_tool);
        MergeActivity merge = next(MergeActivity.class);
        // Before any file is chosen, the merge button is hidden.
        assertEquals(View.INVISIBLE, merge.findViewById(R.id.button).getVisibility());
        tap(merge, R.id.upload);
        ChoseFileActivity chooser = next(ChoseFileActivity.class);
        ListView list = chooser.findViewById(R.id.listview);
        // The filter ignores case, so "ALP" leaves only alpha.pdf.
        search(chooser, "ALP");
        assertEquals(1, list.getAdapter().getCount());
        row(list, "alpha.pdf").performClick();
        search(chooser, "");
        assertEquals(2, list.getAdapter().getCount());
        row(list, "beta.pdf").performClick();
        // The save menu item ends the choice and starts MergeActivity again with both files.
        shadowOf(chooser).clickMenuItem(R.id.save);

        merge = next(MergeActivity.class);
        assertEquals(2, ((ListView) merge.findViewById(R.id.listview)).getAdapter().getCount());
        tap(merge, R.id.button);
        MergeActivityWork work = next(MergeActivityWork.class);
        // Position 4 is the fifth page, the last of beta's three after alpha's two; tapping it
        // opens the page viewer.
        item((AbsListView) work.findViewById(R.id.grid), 4).performClick();
        next(ImageOpenerEdit.class);
        // the screen made again (as after a rotation) loads the pages once more, not on top of the first load
        work = Robolectric.buildActivity(MergeActivityWork.class).setup().get();
        tap(work, R.id.merge);
        Main3Activity viewer = next(Main3Activity.class);
        File merged = (File) viewer.getIntent().getExtras().get("file");
        assertTrue(merged.getPath().matches(".*/GarlaZo/merged_pdf\\d+\\.pdf"));
        // Five pages: alpha's two followed by beta's three.
        assertEquals(5, pageCount(merged));
        assertEquals(5, ((LinearLayout) viewer.findViewById(R.id.pages)).getChildCount());

        // With alpha removed from the shared list only one file is left, so a fresh merge screen
        // refuses with a toast.
        InterfaceForMerge.arrayList.remove(alpha);
        merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
        tap(merge, R.id.button);
        assertTrue(ShadowToast.showedToast("Select atleast two files"));
    }

    @Test
    public void editPagesPutsTheEditedPageBackAndDropsACancelledOne() throws IOException {
        tap(home(), R.id.edit_tool);
        Main13Activity start = next(Main13Activity.class);
        tap(start, R.id.upload);
        ActivityForChoosingFile chooser = next(ActivityForChoosingFile.class);
        // beta, with three pages, is the file whose pages get edited.
        row((ListView) chooser.findViewById(R.id.listview), "beta.pdf").performClick();
        start = next(Main13Activity.class);
        tap(start, R.id.button);
        Main14Activity pages = next(Main14Activity.class);
        // Back, then the page list again: the pages are loaded once, not added to the first load
        pages.onBackPressed();
        tap(start, R.id.button);
        pages = next(Main14Activity.class);
        ListView list = pages.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        // The page bitmaps are kept so that object identity after the edit shows which pages were
        // replaced.
        Bitmap page0 = BitmapArrayTracker.list.get(0), page1 = BitmapArrayTracker.list.get(1);
        Bitmap page2 = BitmapArrayTracker.list.get(2);

        item(list, 1).performClick();
        EditingImagesActivity editor = next(EditingImagesActivity.class);
        // The add menu item opens a dialog whose text field is found by firstEditText.
        shadowOf(editor).clickMenuItem(R.id.add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = firstEditText(dialog.getWindow().getDecorView());
        input.setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        FrameLayout frame = editor.findViewById(R.id.frame);
        // The typed text ends up as the frame's last child.
        assertEquals("Hello", ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.save);

        pages = next(Main14Activity.class);
        assertEquals(3, BitmapArrayTracker.list.size());
        // Pages 1 and 3 stay the same objects; only page 2 is replaced, by a bitmap as wide as the
        // editor frame.
        assertTrue(BitmapArrayTracker.list.get(0) == page0);
        assertFalse(BitmapArrayTracker.list.contains(page1));
        assertEquals(frame.getWidth(), BitmapArrayTracker.list.get(1).getWidth());
        assertTrue(BitmapArrayTracker.list.get(2) == page2);

        list = pages.findViewById(R.id.listview);
        // Cancelling the first row drops page 1, after which the viewer opens on the written file.
        item(list, 0).findViewById(R.id.cancel).performClick();
        idle();
        File edited = (File) next(Main3Activity.class).getIntent().getExtras().get("file");
        assertTrue(edited.getPath().matches(".*/Dir/Edited\\d+\\.pdf"));
        // the edited page 2, then page 3, told apart by the widths of the images that the pages draw
        List<Integer> widths = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(edited)) {
            for (PDPage page : doc.getPages()) {
                PDFStreamParser parser = new PDFStreamParser(page);
                parser.parse();
                List<Object> tokens = parser.getTokens();
                // Each "Do" operator draws the XObject named by the token just before it, so the
                // scan starts at index 1.
                for (int t = 1; t < tokens.size(); t++) {
                    if (tokens.get(t) instanceof Operator && ((Operator) tokens.get(t)).getName().equals("Do")) {
                        widths.add(((PDImageXObject) page.getResources().getXObject((COSName) tokens.get(t - 1))).getWidth());
                    }
                }
            }
        }
        // The cancelled first page is absent, so there are only two widths.
        assertEquals(Arrays.asList(frame.getWidth(), 612), widths);
        boolean stored = false;
        // The written file must also be recorded among the stored files read through DBHandler3.
        for (ContactsAll c : new DBHandler3(pages).getAllContacts()) {
            stored |= c.getPath().equals(edited.getPath());
        }
        assertTrue(stored);

        // a file that can't be read gives an empty page list
        BitmapArrayTracker.counter.clear();
        File damaged = new File(Environment.getExternalStorageDirectory(), "damaged.pdf");
        // The bytes are not a PDF, so loading the file fails.
        Files.write(damaged.toPath(), "not a PDF".getBytes());
        pages = Robolectric.buildActivity(Main14Activity.class, new Intent().putExtra("file", damaged)).setup().get();
        assertEquals(0, ((ListView) pages.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /**
     * Depth-first search in child order; gives the first EditText found, or null when the tree has
     * none.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void convertToImagesShowsThePagesAndSavesOneImageEach() throws IOException {
        tap(home(), R.id.images_tool);
        ActivtiyForExtractingImages start = next(ActivtiyForExtractingImages.class);
        tap(start, R.id.upload);
        ActivityForChoosingFile2 chooser = next(ActivityForChoosingFile2.class);
        // Lower-case "bet" still matches beta.pdf.
        search(chooser, "bet");
        row((ListView) chooser.findViewById(R.id.listview), "beta.pdf").performClick();
        start = next(ActivtiyForExtractingImages.class);
        tap(start, R.id.button);
        Main15Activity images = next(Main15Activity.class);
        AbsListView grid = images.findViewById(R.id.gridview);
        // One grid cell per page of beta.
        assertEquals(3, grid.getAdapter().getCount());

        tap(images, R.id.save);
        File dir = new File(Environment.getExternalStorageDirectory(), "DirName");
        for (int i = 1; i <= 3; i++) {
            // Saving writes one PNG per page, named from the file's base name plus the page number
            // starting at 1, and none may be empty.
            assertTrue(new File(dir, "beta_page" + i + ".png").length() > 0);
        }
        // The toast names the directory the images went to.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(dir.getPath()));

        item(grid, 0).performClick();
        ImageOpenerEdit opener = next(ImageOpenerEdit.class);
        ImageView photo = opener.findViewById(R.id.photo_view);
        // The opened page image keeps the 612-pixel page width.
        assertEquals(612, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // an unreadable file shows no pages
        File junk = new File(beta.getParent(), "junk.pdf");
        Files.write(junk.toPath(), "not a pdf".getBytes());
        Intent bad = new Intent(RuntimeEnvironment.getApplication(), Main15Activity.class).putExtra("file", junk);
        // A screen built straight from an intent that points at the junk file must still come up,
        // with an empty grid.
        grid = Robolectric.buildActivity(Main15Activity.class, bad).setup().get().findViewById(R.id.gridview);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void removePagesWritesThePdfWithoutTheCancelledPage() throws IOException {
        tap(home(), R.id.remove_tool);
        RemovePagesActivity start = next(RemovePagesActivity.class);
        tap(start, R.id.upload);
        ActivityForChoosingFile3 chooser = next(ActivityForChoosingFile3.class);
        search(chooser, "alpha");
        row((ListView) chooser.findViewById(R.id.listview), "alpha.pdf").performClick();
        start = next(RemovePagesActivity.class);
        tap(start, R.id.button);
        Main16Activity pages = next(Main16Activity.class);
        AbsListView grid = pages.findViewById(R.id.gridview);
        // Two cells, one per page of alpha.
        assertEquals(2, grid.getAdapter().getCount());
        // Opening a page shows it in the viewer and leaves the grid as it was.
        item(grid, 1).performClick();
        next(ImageOpenerEdit.class);
        item(grid, 0).findViewById(R.id.cancel).performClick();
        idle();
        // a save that can't create its file says so and goes nowhere
        File dirName = new File(Environment.getExternalStorageDirectory(), "DirName");
        // A plain file named DirName makes that directory impossible to create; createNewFile
        // gives true only when the file was not there before.
        assertTrue(dirName.createNewFile());
        tap(pages, R.id.share);
        assertTrue(ShadowToast.showedToast("Could not save the PDF"));
        // No screen is started after the failed save.
        assertEquals(null, nextIntent());
        // With the blocking file gone, the same tap saves and opens the viewer.
        assertTrue(dirName.delete());
        tap(pages, R.id.share);

        File saved = (File) next(Main3Activity.class).getIntent().getExtras().get("file");
        assertTrue(saved.getPath().matches(".*/DirName/newpdf\\d+\\.pdf"));
        // One page: alpha's two minus the cancelled one.
        assertEquals(1, pageCount(saved));

        // opened again for another file it shows only that file's pages; an unreadable file shows none
        Intent again = new Intent(RuntimeEnvironment.getApplication(), Main16Activity.class).putExtra("file", beta);
        // Three cells for beta, with no pages left over from alpha.
        grid = Robolectric.buildActivity(Main16Activity.class, again).setup().get().findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        File junk = new File(beta.getParent(), "junk.pdf");
        Files.write(junk.toPath(), "not a pdf".getBytes());
        // putExtra replaces the "file" extra of the same intent with the junk file.
        grid = Robolectric.buildActivity(Main16Activity.class, again.putExtra("file", junk)).setup().get().findViewById(R.id.gridview);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void actionSheetStarsConvertsRemovesSharesAndDeletes() {
        Main2Activity home = home();
        // Sheet positions 0 to 4 are star, convert, remove pages, share and delete, as the taps
        // below use them.
        BottomDialog sheet = sheet(home, "alpha.pdf");
        action(sheet, 0);
        // After the first star, the favourites store reports 1 for alpha's name and path, and the
        // duplicate toast has not been shown.
        assertEquals(1, new DBHandler2(home).ifFileExists("alpha.pdf", alpha.getPath()));
        assertFalse(ShadowToast.showedToast("File already in favourites"));
        action(sheet, 0);
        // Starring the same file again shows the duplicate toast.
        assertTrue(ShadowToast.showedToast("File already in favourites"));

        action(sheet, 1);
        // Convert and remove pass the chosen file as the "file" extra.
        assertEquals(alpha, next(Main15Activity.class).getIntent().getExtras().get("file"));
        action(sheet, 2);
        assertEquals(alpha, next(Main16Activity.class).getIntent().getExtras().get("file"));
        action(sheet, 3);
        // Share wraps an ACTION_SEND intent in a chooser, with the file's URI as the stream.
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));

        action(sheet, 4);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the file on storage.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alpha.exists());
    }

    @Test
    public void combineImagesOpensWithItsLayout() {
        tap(home(), R.id.combine_tool);
        ActivityForCombiningImages combine = next(ActivityForCombiningImages.class);
        ViewGroup content = combine.findViewById(android.R.id.content);
        // The first child of the content view is the screen's LinearLayout.
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
