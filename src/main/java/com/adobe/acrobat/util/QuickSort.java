package com.adobe.acrobat.util;

/**
 * In-place quicksort over the inclusive range lo..hi using the middle element as pivot; every
 * entry in the range must be non-null.
 */
public class QuickSort
{

	public static void sort(String[] a, int lo, int hi)
		throws Exception
	{
		// If there is anything to sort
		if (hi > lo)
		{
			String x = a[(lo + hi) / 2];
			int i = lo;
			int j = hi;
			while (i <= j)
			{
				// the lo and hi conditions keep the scans inside the range
				while((i<hi) && (a[i].compareTo(x) < 0))
				{
					i++;
				}
				while((j>lo) && (a[j].compareTo(x) > 0))
				{
					j--;
				}
				if (i <= j)
				{
					String tmp = a[i];
					a[i] = a[j];
					a[j] = tmp;
					i++;
					j--;
				}
			}
			// Recurse only into parts holding at least two entries.
			if (lo < j)
				sort(a, lo, j);
			if (i < hi)
				sort(a, i, hi);
		}

	}
    
	/**
	 * Sorts whole rows by the string in column col; rows are moved by reference, so the other
	 * columns stay with their row.
	 */
	public static void sort(String[][] a, int lo, int hi, int col)
		throws Exception
	{
		// If there is anything to sort
		if (hi > lo)
		{
			String x = a[(lo + hi) / 2][col];
			int i = lo;
			int j = hi;
			while (i <= j)
			{
				// the lo and hi conditions keep the scans inside the range
				while((i<hi) && (a[i][col].compareTo(x) < 0))
				{
					i++;
				}
				while((j>lo) && (a[j][col].compareTo(x) > 0))
				{
					j--;
				}
				if (i <= j)
				{
					String[] tmp = a[i];
					a[i] = a[j];
					a[j] = tmp;
					i++;
					j--;
				}
			}
			if (lo < j)
				sort(a, lo, j, col);
			if (i < hi)
				sort(a, i, hi, col);
		}

	}
    
}
