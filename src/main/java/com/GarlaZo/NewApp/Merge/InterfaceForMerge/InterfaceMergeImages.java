/*
 * Holds the shared, static list of bitmaps shown and removed as image tiles.
 */
package com.GarlaZo.NewApp.Merge.InterfaceForMerge;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface InterfaceMergeImages {
     static List<Bitmap> arrayList = new ArrayList<Bitmap>();

}
