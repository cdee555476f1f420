/*
 * Lets the user mark up one page image and send it back to the page list. The page arrives as
 * encoded image bytes in the intent. It is made mutable and shown in a PhotoView, and a tap paints
 * a white 20 px circle onto it through the shared canvas field. The Add menu item opens a dialog
 * that places a draggable text label over the page inside the frame. Save turns the whole frame,
 * labels included, into a PNG and sends it to Main14Activity with the file and page number, so
 * that page can be replaced. getBitmap and openFile render every page of a PDF with Pdfium, after
 * PDFBox counts the pages.
 */
package com.GarlaZo.NewApp.EditOne;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class EditingImagesActivity extends AppCompatActivity {

    float aspectratio;

    /**
     * Holds the most recently added label; each call to addTextToPDF replaces it with a new
     * TextView.
     */
    TextView textView;
    RelativeLayout relativeLayout;
    Bitmap source;
    /**
     * Horizontal offset between the finger's raw X and the dragged label's left margin. It is set
     * on ACTION_DOWN and read on ACTION_MOVE, and every label shares this one field.
     */
    int _xDelta;
    int _yDelta;
    FrameLayout frame;
    int pageno;
    /**
     * Not used for editing here; it is only carried through to Main14Activity on save.
     */
    File realfile;
    PhotoView photoView;
    byte[] byteArray;
    /**
     * The mutable page bitmap. The canvas field draws into it, and the PhotoView displays it.
     */
    Bitmap finalbitmap;
    int width;
    int height;
    /**
     * Wraps finalbitmap, so it has to be created after the mutability checks, or it would point at
     * a replaced bitmap.
     */
    Canvas canvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_images);

        frame = findViewById(R.id.frame);
        // Defaults to 0 when absent. It is sent back on save so Main14Activity replaces the right
        // entry in its page list.
        pageno = getIntent().getIntExtra("pageno", 0);
        realfile = (File) getIntent().getExtras().get("realfile");
        byteArray = getIntent().getByteArrayExtra("file");
        Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // convertToMutable returns its input unchanged when the temp file cannot be opened or
        // mapped. The check below then falls back to an in-memory mutable copy, because a Canvas
        // only accepts a mutable bitmap.
        finalbitmap = convertToMutable(bm);
        if (!finalbitmap.isMutable()) finalbitmap = bm.copy(bm.getConfig(), true);

        relativeLayout = findViewById(R.id.relative);
        photoView = findViewById(R.id.photo_view);
        photoView.setImageBitmap(finalbitmap);
         // Every tap draws through this canvas, so the circles accumulate in finalbitmap itself.
         canvas= new Canvas(finalbitmap);
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN draws, so dragging or pinching adds no circles.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // The touch point is mapped through the inverse of the view's image matrix,
                    // so the 20 px circle lands at the touched spot in bitmap pixels.
                    float[] pts = {event.getX(), event.getY()};
                    Matrix inverse = new Matrix();
                    photoView.getImageMatrix().invert(inverse);
                    inverse.mapPoints(pts);
                    float x = pts[0];
                    float y = pts[1];
                    Paint mPaint = new Paint();
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawBitmap(finalbitmap,0,0,mPaint);
                    // Shows the mapped bitmap coordinates, not the screen coordinates.
                    Toast.makeText(getApplicationContext(), x + ":" + y, Toast.LENGTH_SHORT).show();
                    canvas.drawCircle(x,y,20,mPaint);
                    // Setting the bitmap again makes the view show the newly drawn pixels.
                    photoView.setImageBitmap(finalbitmap);
                }
                // Returning false leaves the event unconsumed, so PhotoView's own zoom and pan
                // handling still receives it.
                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_pages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                alertDialog();
                return true;
            case R.id.save:
                // Passes the frame rather than the bitmap, so the saved image includes the text
                // labels laid over the page.
                saveit(frame);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the dialog in code: a text field, a colour dropdown, and a size seek bar with a live
     * preview. Apply reads all three and passes them to addTextToPDF, while Discard does nothing.
     */
    public void alertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Text to be entered");

        // Set an EditText view to get user input
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("Enter text to be added");
        input.setTypeface(Typeface.SANS_SERIF);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        input.setLayoutParams(lp);
        ll.addView(input);

        final TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(17);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp4.setMargins(40, 5, 0, 5);
        textView.setLayoutParams(lp4);
        textView.setText("Select Color");
        ll.addView(textView);


        String[] colors = {"Red", "Blue", "Green", "White", "Black", "Orange",
                "Purple", "Cyan", "Yellow"};
        ArrayAdapter colorAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, colors);
        AutoCompleteTextView editTextFilledExposedDropdown = new AutoCompleteTextView(this);
        // The hint only shows "Red". If the field is left empty, Apply uses "Black".
        editTextFilledExposedDropdown.setHint("Red");
        editTextFilledExposedDropdown.setAdapter(colorAdapter);
        ll.addView(editTextFilledExposedDropdown);

        TextView textView2 = new TextView(this);
        textView2.setTextColor(Color.BLACK);
        textView2.setTextSize(17);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.setMargins(40, 5, 0, 5);
        textView2.setLayoutParams(lp2);

        textView2.setTextColor(Color.BLACK);
        textView2.setText("Select Size");
        ll.addView(textView2);

        final TextView exampletext = new TextView(this);
        exampletext.setTextColor(Color.BLACK);
        exampletext.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp3.setMargins(40, 5, 0, 5);
        exampletext.setLayoutParams(lp3);
        exampletext.setGravity(Gravity.CENTER_HORIZONTAL);
        exampletext.setText("Example Text");
        ll.addView(exampletext);

        final SeekBar seekBar = new SeekBar(this);
        // The size ranges from 0 to 32 and starts at 14, so a label can be given size 0.
        seekBar.setMax(32);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp5.setMargins(10, 5, 10, 5);
        seekBar.setLayoutParams(lp5);
        seekBar.setProgress(14);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // setTextSize(int) is read as sp, the same unit addTextToPDF uses, so the preview
                // matches the label's size.
                exampletext.setTextSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ll.addView(seekBar);

        alert.setView(ll);

        alert.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String color = "Black";
                // Whatever the user typed is passed on, not only entries from the list, so free
                // text reaches Color.parseColor.
                if (editTextFilledExposedDropdown.getText().toString().length() != 0)
                    color = editTextFilledExposedDropdown.getText().toString();
                String text_to_be_added = input.getText().toString();
                // If the bar was never moved, this is the starting value of 14.
                int textsize = seekBar.getProgress();
                addTextToPDF(text_to_be_added, color, textsize);
            }
        });

        alert.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();

    }


    /**
     * Creates a TextView and adds it to the frame, draggable through ChoiceTouchListener. The
     * label becomes part of an image only when saveit takes a picture of the frame.
     */
    public void addTextToPDF(String s, String color, int textsize) {
        textView = new TextView(getApplicationContext());
        textView.setText(s);
        textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        // This call replaces the size set just above, so the label uses the seek bar value in sp,
        // for example 14.
        textView.setTextSize(textsize);
        int textColor;
        try {
            // Besides colour names, parseColor accepts hex strings such as #FF0000 typed into the
            // dropdown field.
            textColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // names Color cannot parse (e.g. "Orange" or free text) fall back to black
            textColor = Color.BLACK;
        }
        textView.setTextColor(textColor);
        textView.setOnTouchListener(new ChoiceTouchListener());
        // Added with the frame's default layout parameters, so its margins start at 0 (top-left).
        // Those FrameLayout.LayoutParams are what ChoiceTouchListener casts to.
        frame.addView(textView);

    }

    /**
     * PDFBox loads the file only to count pages and is closed at once. Pdfium then opens the same
     * file read-only and renders each page at its size in points, one pixel per point. For
     * example, a 595x842 pt page becomes a 595x842 bitmap. Returns null on IOException.
     */
    public Bitmap[] getBitmap(File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(getApplicationContext());

        try {
            PDDocument pdfDocument = PDDocument.load(file);
            int pageCount = pdfDocument.getNumberOfPages();
            pdfDocument.close();
            Bitmap[] finalSet = new Bitmap[pageCount];

            PdfDocument pdfDoc = pdfiumCore.newDocument(openFile(file));
            for (int i = 0; i < pageCount; i++) {
                // Pdfium needs the page opened before its size can be read or it can be rendered.
                pdfiumCore.openPage(pdfDoc, i);
                int width = pdfiumCore.getPageWidthPoint(pdfDoc, i);
                int height = pdfiumCore  .getPageHeightPoint(pdfDoc, i);
                // RGB_565 stores two bytes per pixel and has no alpha channel.
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                pdfiumCore.renderPageBitmap(pdfDoc, bmp, i, 0, 0, width, height);
                finalSet[i] = bmp;

            }

            pdfiumCore.closeDocument(pdfDoc);
            return finalSet;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null when the file cannot be opened, after printing the stack trace.
     */
    public static ParcelFileDescriptor openFile(File file) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return parcelFileDescriptor;
    }

    /**
     * Copies the pixels into a memory-mapped temp file, creates a fresh bitmap of the same size
     * and config, and copies the pixels back. A bitmap from createBitmap is mutable. If opening or
     * mapping the file throws, the original bitmap is returned.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

            //Open an RandomAccessFile
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            try {

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping size is row bytes times height. For example, a 595x842 ARGB_8888 bitmap
            // has 2380 row bytes, giving 2,003,960 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn
                    .getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer moved the position to the end. Without rewinding,
            // copyPixelsFromBuffer would find no bytes left to read.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            } finally {
            // Runs even if mapping or copying fails, so the temp file is closed and deleted on
            // both paths.
            randomAccessFile.close();

            // delete the temp file
            file.delete();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imgIn;
    }


    /**
     * Takes a picture of the frame (page plus labels) and encodes it as PNG. It sends the bytes as
     * "bytearray", together with realfile and pageno, to Main14Activity, which swaps that page in
     * its shared list.
     */
    public void saveit(FrameLayout frame) {
        Bitmap b = viewToBitmap(frame);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Intent i = new Intent(this, Main14Activity.class);
        i.putExtra("bytearray", byteArray);
        i.putExtra("realfile",realfile);
        i.putExtra("pageno",pageno);
        startActivity(i);
    }

    /**
     * The frame must have non-zero size, which holds once it is laid out. The output resolution
     * follows the frame's on-screen size, not the size of the original page bitmap.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }


    /**
     * Moves a label by changing its margins. On down it records the finger's offset from the
     * label's top-left corner, and on move it keeps that offset. For example, with leftMargin 100
     * and rawX 340, _xDelta is 240; moving to rawX 400 sets leftMargin to 160.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw screen coordinates are used because the view moves under the finger, which would
            // shift coordinates measured relative to the view.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    layoutParams.rightMargin = -250;
                    layoutParams.bottomMargin = -250;
                    view.setLayoutParams(layoutParams);
                    break;
            }
            // Returning true consumes the down event, which the view needs to keep receiving the
            // move events that follow.
            frame.invalidate();
            return true;
        }

    }


    public void onBackPressed() {
        super.onBackPressed();
    }


}
