/*
 * App-wide mutable file list; Main13Activity reads it to decide what its screen shows.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import java.io.File;
import java.util.ArrayList;

public interface InterfaceForAdd {
    public static ArrayList<File> arrayList=new ArrayList<>();
}
