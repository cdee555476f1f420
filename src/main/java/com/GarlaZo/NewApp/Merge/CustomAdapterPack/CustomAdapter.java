/*
 * Builds one row per stored document, showing a shortened file name and a formatted size, and lets
 * the user tap rows to pick files. Picks are kept in the static list InterfaceForMerge.arrayList
 * rather than in the adapter. Each rebuilt row checks that list to decide whether to draw the
 * orange highlight, and a tap changes membership and colour together.
 */
package com.GarlaZo.NewApp.Merge.CustomAdapterPack;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler;
import com.GarlaZo.NewApp.Database.DBHandler2;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<ContactsAll> implements InterfaceForAdd {
	private final Context context;
	private final List<ContactsAll> array;
	/**
	 * These view fields are reassigned on every getView call, so they only point at the views of
	 * the row built last.
	 */
	TextView wordName,time,size;
	ImageView dots,pdfimage;
	final DBHandler2 dbHandler2;
	final DBHandler dbHandler;
	final DBHandler3 dbHandler3;
	int sel =1;
	public CustomAdapter(Context context2, List<ContactsAll> array)
	{
		super(context2, -1, array);
		context = context2;
		this.array =array;
		dbHandler2 = new DBHandler2(context2);
		dbHandler =new DBHandler(context);
		dbHandler3 = new DBHandler3(context2);
	}




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused, so each row gets
		// its own listener bound to its own position.
		final View rowView = inflater.inflate(R.layout.list_item_example3,parent,false);
		final ContactsAll object =array.get(position);



		// Membership tests use File.equals, which compares paths, so this fresh File matches one
		// added earlier for the same path.
		final File file = new File(object.getPath());
		wordName = rowView.findViewById(R.id.filename);
		time = rowView.findViewById(R.id.time);
		dots = rowView.findViewById(R.id.dots);
		size = rowView.findViewById(R.id.size);
		pdfimage = rowView.findViewById(R.id.pdfimage);
		size.setText("size: " +size(object.getSize()));
		final String name = object.getFilename();
		wordName.setText(processname(name));
		if(InterfaceForMerge.arrayList.contains(file))
		{
			rowView.setBackgroundColor(Color.parseColor("#FFB90F"));
		}




		// Alternately adds the file to the merge list (highlighted) or removes it again
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!InterfaceForMerge.arrayList.contains(file))
				{
					InterfaceForMerge.arrayList.add(file);
					String hex = "#FFB90F";
					rowView.setBackgroundColor(Color.parseColor(hex));
				}
				else
				{
					InterfaceForMerge.arrayList.remove(file);


						rowView.setBackgroundColor(Color.WHITE);
				}
			}
		});



		return rowView;
	}



	/**
	 * Expects a number with a decimal point and parses the digits before it; values above 1024 are
	 * divided down with integer division, so "1500.7" gives "1 Mb" while "1024.0" stays "1024 Kb".
	 */
	public String size(String size)
	{
		String temp = "";
		int num = 0;
		int i =0;
		while(size.charAt(i)!='.')
		{
			temp+=size.charAt(i);
			i++;
		}
		num = Integer.parseInt(temp);
		if(num>1024)
		{
			num = num/1024;
			return num + " Mb";

		}
		else return num + " Kb";

	}


	// Shortens names longer than 30 chars to their first and last characters with dots in between
	public String processname(String name) {
		String newname = name;
		if (name.length() > 30) {
			char[] arr = new char[30];
			int k = 0;
			// The two indices meet in the middle: positions 0 to 14 take the first 15 characters
			// and 15 to 29 take the last 15, then the dots overwrite 17 to 22; for a 40-character
			// name the result is characters 0-14, 25-26, six dots, then 33-39.
			for (int i = 0, j = 29; i <= j; i++, j--, k++) {
				arr[i] = name.charAt(i);
				arr[j] = name.charAt(name.length() - 1 - k);
			}

			for (int i = 17; i <= 22; i++) {
				arr[i] = '.';
			}




			newname = String.valueOf(arr);
		}

		return newname;
	}





}
