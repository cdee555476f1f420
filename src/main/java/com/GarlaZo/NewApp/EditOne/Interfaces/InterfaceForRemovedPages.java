/*
 * App-wide mutable list of bitmaps that any class can add to or clear.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface InterfaceForRemovedPages {
    public static List<Bitmap> arrayList=new ArrayList<>();
}
