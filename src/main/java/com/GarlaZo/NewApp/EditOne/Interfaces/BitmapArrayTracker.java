/*
 * Holds two app-wide lists, one of bitmaps and one of integers, each a fixed reference to mutable
 * contents shared by every class that touches it.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface BitmapArrayTracker {
    public static List<Bitmap> list=new ArrayList<>();
    public static List<Integer> counter=new ArrayList<>();
}
