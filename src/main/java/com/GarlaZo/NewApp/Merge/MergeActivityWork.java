/*
 * Renders every page of every file in InterfaceForMerge into bitmaps and joins them into one new
 * PDF. onCreate clears InterfaceMergeImages and fills it through getBitmap, which counts pages
 * with PDFBox and draws them with Pdfium; the bitmaps then show in a grid. The merge button calls
 * mergeMethod. It adds each bitmap to a new iText document as a JPEG scaled to the page width,
 * then opens the result in Main3Activity. Going back clears both shared lists and starts
 * MergeActivity again.
 */
package com.GarlaZo.NewApp.Merge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.Merge.CustomAdapterPack.CustomAdapterForMerge;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceMergeImages;
import com.GarlaZo.NewApp.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MergeActivityWork extends AppCompatActivity {
Button merge;
GridView gridView;
List<File> mergefiles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_work);
        merge=findViewById(R.id.merge);
        gridView=findViewById(R.id.grid);
        mergefiles=new ArrayList<>();
        // The shared image list is cleared first, so pages from an earlier visit or an earlier
        // instance of this screen are not appended again.
        InterfaceMergeImages.arrayList.clear();
        for(File file:InterfaceForMerge.arrayList){
            mergefiles.add(file);
        // A file that fails to load returns null and adds no pages, so both the grid and the
        // merged PDF skip it.
        Bitmap[] pages=getBitmap(file);
        if(pages!=null)
        for(Bitmap bitmap:pages){
            InterfaceMergeImages.arrayList.add(bitmap);
        }
        }
        CustomAdapterForMerge customAdapterForMerge=new CustomAdapterForMerge(this,InterfaceMergeImages.arrayList);
        gridView.setAdapter(customAdapterForMerge);
        merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mergeMethod();
            }
        });
    }
    public void mergeMethod(){
        Document document = new Document();

        // mkdir makes only the last folder, so this depends on the storage root already existing.
        String dirpath = Environment.getExternalStorageDirectory() + "/GarlaZo/";
        File file = new File(dirpath);
        if(!file.exists()){
            file.mkdir();
        }
        Random random=new Random();
        // nextInt(10000) gives 0 to 9999, so a name can repeat. A number whose file already
        // exists is drawn again so that no earlier file is overwritten.
        int x=random.nextInt(10000);
        while(new File(dirpath+"merged_pdf"+x+".pdf").exists()){
            x=random.nextInt(10000);
        }
        String filename="merged_pdf"+x+".pdf";
        // Same path as dirpath plus filename, kept as a string for the toast and the viewer
        // intent.
        String newFile = Environment.getExternalStorageDirectory().toString() + "/GarlaZo/" + filename;
        try {
            PdfWriter.getInstance(document, new FileOutputStream(dirpath + filename));
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Could not save the merged PDF",Toast.LENGTH_SHORT).show();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Could not save the merged PDF",Toast.LENGTH_SHORT).show();
            return;
        }
        boolean failed=false;
        // open comes after PdfWriter.getInstance so that the writer is attached before any content
        // is added.
        document.open();
            try {
                for(int j = 0; j< InterfaceMergeImages.arrayList.size(); j++){
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Each bitmap is stored as a JPEG at quality 80; JPEG carries no alpha, as
                    // RGB_565 bitmaps have none either.
                    InterfaceMergeImages.arrayList.get(j).compress(Bitmap.CompressFormat.JPEG,80,stream);
                    Image image = Image.getInstance(stream.toByteArray());
                    // iText's default page is A4, 595 points wide, with 36-point margins, which
                    // leaves a usable width of 523. A bitmap 612 points wide gives scaler = 523 /
                    // 612 * 100, about 85.5 percent, so each image fills the text width.
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
                    image.scalePercent(scaler);
                    image.setAlignment(Image.ALIGN_CENTER | Image.ALIGN_TOP);
                    stream.close();
                    document.add(image);
                }
            }catch(Exception e){
                e.printStackTrace();
                failed=true;
            }
        // Closed even after a failure, so the output stream is flushed and released before the
        // flag is checked.
        document.close();
        if(failed){
            Toast.makeText(getApplicationContext(),"Could not save the merged PDF",Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(),"Saved:"+newFile,Toast.LENGTH_SHORT).show();
        File savedFile=new File(newFile);
        Intent intent=new Intent(MergeActivityWork.this,Main3Activity.class);
        intent.putExtra("file",savedFile);
        startActivity(intent);
    }
    /**
     * Opens a read-only descriptor for Pdfium; returns null when the file is missing.
     */
    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Returns one bitmap per page, or null on IOException. PDFBox is used only to count the pages
     * and is closed before Pdfium opens the file. Each bitmap is sized in page points, one pixel
     * per point, so a page of 612 by 792 points gives a 612 by 792 bitmap. RGB_565 uses two bytes
     * per pixel instead of four.
     */
    public Bitmap[] getBitmap(File file){
        int origWidth = 0;
        int origHeight = 0;
        PdfiumCore pdfiumCore = new PdfiumCore(getApplicationContext());
        Bitmap[] bitmap;
        try {
            PDDocument document = PDDocument.load(file);
            int pageCount = document.getNumberOfPages();
            document.close();
            bitmap = new Bitmap[pageCount];
            PdfDocument pdfDocument = pdfiumCore.newDocument(openFile(file));
            for(int i=0;i<pageCount;i++) {
                // A page has to be opened before its size can be read or the page can be rendered.
                pdfiumCore.openPage(pdfDocument, i);
                origWidth = pdfiumCore.getPageWidthPoint(pdfDocument, i);
                origHeight = pdfiumCore.getPageHeightPoint(pdfDocument, i);
                Bitmap bitmap1 = Bitmap.createBitmap(origWidth, origHeight, Bitmap.Config.RGB_565);
                // Draws the whole page, starting at (0, 0), at the bitmap's full size.
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap1, i, 0, 0, origWidth, origHeight);
                bitmap[i] = bitmap1;
            }
            pdfiumCore.closeDocument(pdfDocument);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; clearing both lists afterwards means the new MergeActivity
        // starts with no files selected.
        super.onBackPressed();
        InterfaceMergeImages.arrayList.clear();
        InterfaceForMerge.arrayList.clear();
        Intent intent=new Intent(MergeActivityWork.this,MergeActivity.class);
        startActivity(intent);
    }
}
