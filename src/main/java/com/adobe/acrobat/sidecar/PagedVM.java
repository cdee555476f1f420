package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * PagedVM is a paged memory store. The memory is stored into
 * fixed size arrays (pages), and this class tracks what is on which page
 * at what offset. It can also be read back as an InputStream.
 */
public class PagedVM extends InputStream {

	/**
	 * Offsets are packed ints: page index from bit 16 up, position within the page in the low 16
	 * bits, and flags in the bits of flagsMask.
	 */
	static final int pageSize = 4096;
	Vector pages;
	Object currPage;
	static final byte pvBytes = 1;
	static final byte pvShorts = 2;
	int elementsOnPage; // How many elements is on current page
	int nextElement;

	int vmID;
	static final int defFlagsMask = 0xf0000000;
	int flagsMask = 0xf0000000; // Flags are stored in the upper 4 bits
	int nextOffset;
	int[] offsets;
	int pageIndex;
	int lastPageIndex; // Save index when we get mark()
	int lastElement; // element when get mark()
	int totalElements = 0; // elements on all pages;
	
	static Vector shortCache;
	
	byte dataType; // Matches above
	static int nextVMID;
	static int nextPage;
	static final boolean debug = false;
	static int resetCount;
	static int allocationCount;
	static int pageAllocCount;

	public PagedVM(InputStream st) {
		this.vmID = nextVMID++;
		this.dataType = pvBytes;
		this.pages = new Vector(5, 10);
		this.offsets = MemUtil.allocInt(500);
		this.offsets[0] = 0;
		// Entry nextOffset-1 always holds the current free position; entry 0 is page 0, position
		// 0.
		nextOffset++;
		this.flagsMask = 0;
		this.pageIndex = 0;
		this.nextElement = 0;
		this.pages.addElement((byte[]) this.allocatePage(pageSize));
		int got = 0;
		int read = 0;
		int count = 0;
		boolean done = false;

		while (done == false) {
			// Each pass reserves one whole page and fills it from the stream; a short page ends
			// the loop.
			byte[] store = (byte[]) this.getStore(this.reserveMemory(pageSize,0));
			count = 0;
			while (true) { // Read MAX elements.
				read=0;
				try {
					read = st.read(store, count, pageSize - count);

				} catch (Exception e) {

				}

				if (read > 0) {
					count += read;
				}
				if (read <= 0 || count >= pageSize) {
					break;
				}
			}
			if (count < pageSize) {
				done = true;
			}
			got += count;
		}

		// done, Now fixup extra
		this.pages.removeElementAt(this.pages.size() - 1);
		this.offsets[this.nextOffset - 1] = ((this.pages.size() - 1) << 16) + (got % pageSize);
		this.totalElements = got;
		if ((this.pageIndex + 1) == this.pages.size()) {
			this.elementsOnPage = this.totalElements % pageSize;
		} else {
			this.elementsOnPage = pageSize;
		}
		this.currPage = this.pages.elementAt(this.pageIndex);
	}

	/**
	 * Offsets start with room for min+1 entries and grow by 100 when full. Any type other than
	 * pvBytes or pvShorts gets null pages.
	 */
	public PagedVM(int min, byte typ) {
		this.vmID = nextVMID++;
		this.dataType = typ;
		this.pages = new Vector(5);
		this.offsets = MemUtil.allocInt(min + 1); // 1st page
		this.offsets[0] = 0; // Pageoffset is 0
		nextOffset++;

		this.pages.addElement(this.allocatePage(pageSize));

	}

	private PagedVM(PagedVM copy) // For getSharableVM
	{
		this.vmID = nextVMID++;
		this.dataType = copy.dataType;
		this.pages = copy.pages;
		this.nextOffset = copy.nextOffset;
		this.offsets = copy.offsets;
		this.flagsMask = copy.flagsMask;
		this.currPage = copy.currPage;
		this.pageIndex = copy.pageIndex;
		this.nextElement = copy.nextElement;
		this.totalElements = copy.totalElements;
		this.elementsOnPage = copy.elementsOnPage;

	}

	protected void finalize() throws Throwable {
		int foo = this.pages.size();
		super.finalize();
	}

	/**
	 * Short pages are taken from the static shortCache from the top down while nextPage is above
	 * 0, so all instances share that cache. Byte pages are always new.
	 */
	public Object allocatePage(int sz)
	{
		++allocationCount;
		if (this.dataType == this.pvShorts) {
			 int next = nextPage;
			 if(next<=0) {
			 	return MemUtil.allocShort(sz);
			 }
			 else
			 {
			 	nextPage--;
			 	short[]foo = (short[])shortCache.elementAt(nextPage);
			 	// Clears the slot so the cache no longer holds the page it handed out.
			 	shortCache.setElementAt((short[])null, nextPage);
			 	return foo;
			 }
		}
		if (this.dataType == this.pvBytes) {
			return MemUtil.allocByte(sz);
		}
		return null;

	}

	public void setPurgeable(int i) {
		Log.clog("Implement setPurgeable");
	}

	public int getLastOffsetIndex() {
		return this.nextOffset - 1;
	}

	/**
	 * Only the bits in flagsMask are cleared; with a mask of 0 the new flags are just ORed in.
	 */
	public int setFlags(int flags, int offsetIdx) {
		int foo = this.offsets[offsetIdx];
		foo &= ~this.flagsMask; // Clear exist flags.
		foo |= flags;
		this.offsets[offsetIdx] = foo;
		return foo;
	}

	public int getOffset(int offset) {
		return offset & 0x00ffff;
	}

	/**
	 * Returns the packed start of the reserved block and advances the free position. Requests over
	 * pageSize reserve nothing and return 0. Example: free position page 0 at 4000, sz 200: only
	 * 96 bytes fit, so page 1 is added and (1 << 16) is returned, leaving the free position at
	 * page 1, 200.
	 */
	public int reserveMemory(int sz, int flags) {
		int last = this.offsets[this.nextOffset - 1]; // Currect position
		int pg = last >> 16;
		int ex = last & 0xffff;
		int freeSz = pageSize - ex;
		if (sz > pageSize) {
			Log.clog(new StringBuffer("PageVM memory request too big! ").append(sz).append(" vs ").append(pageSize).append(" max allowed").toString());
			return 0;
		}
		this.totalElements += sz; // Update length

		if((this.nextOffset+1)>this.offsets.length){// Grow
			int[]tmp = this.offsets;
			this.offsets = MemUtil.allocInt(this.nextOffset+100);
			System.arraycopy(tmp,0,this.offsets,0,this.nextOffset);
		}

		if (freeSz < sz) // not enuf room, point to second page
		{
			PagedVM.pageAllocCount++;
			this.pages.addElement(allocatePage((sz > pageSize) ? sz : pageSize));
			this.offsets[this.nextOffset - 1] = flags|((this.pages.size() - 1) << 16);
			this.offsets[this.nextOffset++] = (((this.pages.size() - 1) << 16) + sz);
			return this.offsets[this.nextOffset - 2]; // This new page, at 0 offset
		}
		// An exact fill moves the free position to offset 0 of a freshly added page.
		if ((ex + sz) == pageSize) // Fills page, but not over.
		{
			pg++;
			this.pages.addElement(allocatePage((sz > pageSize) ? sz : pageSize));
			this.offsets[this.nextOffset - 1] |= flags;
			this.offsets[this.nextOffset++] = (pg << 16) + 0;// Write next page.
		} else // else, just more room on same page
		{
			this.offsets[this.nextOffset - 1] |= flags; // Move on,
			this.offsets[this.nextOffset++] = (pg << 16) + (ex + sz);
		}
		return this.offsets[this.nextOffset - 2];
	}

	public Object getStore(int offset) {
		return this.pages.elementAt(
				(offset & ~this.flagsMask) >> 16);
	}

	// Stream functions.
	public boolean markSupported() {
		return false;
	}

	/**
	 * read from the input stream into the bytearray
	 * 
	 * @return returns -1, if the end of the stream is reached
	 * @throws IOException
	 */
	public int read(byte b[]) //
			throws IOException {
			return this.read(b, 0, b.length);
	}

	/**
	 * read from the input stream into the bytearray Reads at most maxlen
	 * elements from the stream.
	 * 
	 * @return returns -1, if the end of the stream is reached
	 * @throws IOException
	 */
	public int read(byte b[], int offset, int maxlen) //
			throws IOException {
		if (maxlen <= 0) {
			return 0;
		}
		// The first element is read before the loop so that -1 is returned only when nothing could
		// be read.
		int got = 1;
		int ch;
		if((ch=this.read())==-1)
			return -1;
		b[offset] = (byte)ch;
		while (got < maxlen) {
			try {
				ch = this.read();
				if (ch == -1)
					break;
				if (b != null) {
					b[offset + got] = (byte)ch;
				}
				got++;
			}
			catch (IOException ioEx) {
				break; // Ok
			}
		}
		return got;
	}

	public int read() //
			throws IOException {
				int ret;
		if (this.nextElement >= this.elementsOnPage) {
			return -1;
		}
		if (this.dataType == this.pvShorts) {
			ret=((short[]) this.currPage)[this.nextElement++];
		}
		else
		{
			// Masking to 0..255 keeps a byte value from being taken as -1.
			ret = (((byte[]) this.currPage)[this.nextElement++])&0x00ff;
		}
		if (this.nextElement == this.elementsOnPage) {

			if (this.pageIndex >= (this.pages.size() - 1)) {
				return ret;
			}
			this.nextElement = 0;
			this.currPage = this.pages.elementAt(++this.pageIndex);
			if ((this.pageIndex + 1) == this.pages.size()) {
				this.elementsOnPage = this.totalElements % PagedVM.pageSize;
			} else {
				this.elementsOnPage = PagedVM.pageSize;
			}
		}
		return ret;

	}

	// Advance reads past
	public long skip(long n) throws IOException {
		int foo = this.pageIndex;
		// Absolute position: page 1, element 100, n 5000 gives 4096+100+5000 = 9196, which is page
		// 2, element 1004. The return value is n, less any part past the end.
		int nxt = (foo * pageSize) + this.nextElement + (int) n;
		if (nxt > this.totalElements) {
			n -= nxt - this.totalElements;
			nxt = this.totalElements;
		}
		foo = nxt / pageSize;
		this.pageIndex = foo;
		this.nextElement = nxt % pageSize;
		this.currPage = this.pages.elementAt(this.pageIndex);
		if ((this.pageIndex + 1) == this.pages.size()) {
			this.elementsOnPage = this.totalElements % pageSize;
		} else {
			this.elementsOnPage = pageSize;
		}
		return n;
	}

	public synchronized void mark(int readLimit) {
		this.lastElement = this.nextElement;
		this.lastPageIndex = this.pageIndex;

	}

	public synchronized void reset() {
		this.resetCount++;
		this.nextElement = this.lastElement;
		this.pageIndex = this.lastPageIndex;
		this.currPage = this.pages.elementAt(this.pageIndex);
		// Only the last page is partly filled, holding totalElements % pageSize elements.
		if ((this.pageIndex + 1) == this.pages.size()) {
			this.elementsOnPage = this.totalElements % pageSize;
		} else {
			this.elementsOnPage = pageSize;
		}
	}

	// Return a pointer in new VMBuffer that points to this objects bytes
	// A shallow copy of pagedVM, With only the array pointers, nextByte, etc;
	// Use one copy to fill it, then create this new copy to actually read it.
	public synchronized PagedVM getSharableVM() {
		// The copy shares the pages Vector and offsets array but keeps its own read position.
		// Growing offsets replaces only the growing instance's array.
		PagedVM newVM = new PagedVM(this);
		newVM.pageIndex = 0;
		newVM.nextElement = 0;
		if ((newVM.pageIndex + 1) == newVM.pages.size()) {
			newVM.elementsOnPage = this.totalElements % pageSize;
		} else {
			newVM.elementsOnPage = pageSize;
		}
		newVM.currPage = newVM.pages.elementAt(newVM.pageIndex);
		newVM.lastElement = 0;
		newVM.lastPageIndex = 0;
		return newVM;
	}
	
	public static void initPageCache(int size)
	{
		int count = size/PagedVM.pageSize;
		shortCache = new Vector(count);
		// Example: size 10000 gives 2 cached pages and nextPage 1.
		nextPage = count-1;
		
		for(int i=0;i<count;i++)
			shortCache.addElement(MemUtil.allocShort(PagedVM.pageSize));
	}
}
