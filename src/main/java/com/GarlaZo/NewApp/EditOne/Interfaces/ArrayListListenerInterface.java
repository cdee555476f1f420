/*
 * Bitmap-list callback, plus an app-wide bitmap list whose reference is fixed (interface fields
 * are static and final) but whose contents any class can change.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface ArrayListListenerInterface {
    public static List<Bitmap> arrayList=new ArrayList<>();

    public void listen(List<Bitmap> arrayList);
}
