/*
 * Callback type that passes a list of bitmaps to its implementer's listen.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import android.graphics.Bitmap;

import java.util.List;

public interface ArrayListListener34 {
    void listen(List<Bitmap> list1);
}
