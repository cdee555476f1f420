/*
 * Collects the viewer's command names as string constants, one per command; each value is the
 * constant's name without its _K suffix.
 */
package com.adobe.acrobat;

/* Command name constants. */
public interface ViewerCommand
{        
	/**
	 * Interface fields are implicitly public, static and final, and these are compile-time
	 * constants, so classes that use them copy the string in when compiled and must be rebuilt if
	 * a value changes.
	 */
	static final String About_K			= "About";
	static final String ActualSize_K		= "ActualSize";
	static final String Close_K			= "Close";
	static final String DocInfo_K			= "DocInfo";
	static final String EditCopy_K			= "EditCopy";
	static final String EditCut_K			= "EditCut";
	static final String EditDelete_K		= "EditDelete";
	static final String EditPaste_K		= "EditPaste";
	static final String EditSelectAll_K		= "EditSelectAll";
	static final String EditUndo_K			= "EditUndo";
	static final String FindAgain_K		= "FindAgain";
	static final String Find_K				= "Find";
	static final String FirstPage_K		= "FirstPage";
	/**
	 * The fit modes are separate names: FitPage, FitWidth, FitHeight and their FitVisible
	 * counterparts never share a value.
	 */
	static final String FitHeight_K		= "FitHeight";
	static final String FitPage_K			= "FitPage";
	static final String FitVisibleHeight_K	= "FitVisibleHeight";
	static final String FitVisibleWidth_K	= "FitVisibleWidth";
	static final String FitVisible_K			= "FitVisible";
	static final String FitWidth_K			= "FitWidth";
	/**
	 * FromFullScreen, FullScreen, ToFullScreen and ToggleFullScreen are four distinct strings, so
	 * matching code must test each one it handles.
	 */
	static final String FromFullScreen_K		= "FromFullScreen";
	static final String FullScreen_K		= "FullScreen";
	static final String GeneralPrefs_K		= "GeneralPrefs";
	static final String GoToPage_K			= "GoToPage";
	/**
	 * Bookmark visibility likewise has three names: HideBookmarks, ShowBookmarks and
	 * ToggleBookmarks.
	 */
	static final String HideBookmarks_K	= "HideBookmarks";
	static final String LastPage_K			= "LastPage";
	static final String LineDown_K			= "LineDown";
	static final String LineUp_K			= "LineUp";
	static final String ListBindings_K		= "ListBindings";
	static final String NextPage_K			= "NextPage";		
	static final String OneColumn_K		= "OneColumn";
	static final String OpenHelpFile_K		= "OpenHelpFile";
	static final String OpenLicenseFile_K		= "OpenLicenseFile";
	static final String OpenURL_K			= "OpenURL";
	static final String Open_K			= "Open";
	static final String PageDown_K			= "PageDown";
	static final String PageOnly_K			= "PageOnly";
	static final String PageUp_K			= "PageUp";
	static final String PrevPage_K			= "PrevPage";
	static final String PrintSetup_K		= "PrintSetup";
	static final String Print_K			= "Print";
	static final String Reload_K			= "Reload";
	static final String ShowBookmarks_K	= "ShowBookmarks";
	static final String SinglePage_K		= "SinglePage";
	static final String Thumbnails_K		= "Thumbnails";
	static final String ToFullScreen_K	= "ToFullScreen";
	static final String ToggleBookmarks_K	= "ToggleBookmarks";
	static final String ToggleFullScreen_K	= "ToggleFullScreen";
	/**
	 * TwoColumn, TwoColumnLeft and TwoColumnRight differ only by suffix, so comparisons must use
	 * the full string.
	 */
	static final String TwoColumnLeft_K	= "TwoColumnLeft";
	static final String TwoColumnRight_K	= "TwoColumnRight";
	static final String TwoColumn_K		= "TwoColumn";
	static final String Window_K			= "Window";
	static final String ZoomTo_K			= "ZoomTo";
}
