/*
 * A second app-wide file list, a separate object from InterfaceForAdd's list.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import java.io.File;
import java.util.ArrayList;

public interface InterfaceForAdd2 {
    public static ArrayList<File> arrayList=new ArrayList<>();
}
