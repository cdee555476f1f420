/*
 * Holds the shared, static list of picked files that the adapters read and change.
 */
package com.GarlaZo.NewApp.Merge.InterfaceForMerge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface InterfaceForMerge {


     static List<File> arrayList = new ArrayList<>();
}
