/*
 * App-wide mutable file list, exposed through the List type.
 */
package com.GarlaZo.NewApp.EditOne.Interfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface InterfaceForRemove {
    public static List<File> arrayList=new ArrayList<>();
}
