/*
 * Loads a binary book that is split across several input streams into one combined byte space,
 * then decodes its header, its chapter table and the text of a chapter. load_bookfromFiles copies
 * each stream into a row of bookBytes and reads the type byte; for type 0 it goes on to parse the
 * header and the chapter table. getChapterData then moves to a chapter's address and decodes its
 * text. ReadInt, ReadLong and ReadString move the shared offset cursor past the bytes they
 * consume. LongFileIndex passes the in-row index to ReadByte through longfileoffset, so the two
 * must run back to back.
 */
package com.Sellerex.Messaging.SMS.Free.AlQuran;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ClsBook
{
	ClsBookInfo bookInfo = new ClsBookInfo();
	
	@SuppressWarnings("boxing")
	class ClsBookInfo
	{
		String Name;
		int BookType, BookLang, NameLen, TotalChapters, DataStartingOffset, SecRecLen, ChapRecLen, ChapterNameLen;
		ClsChapter Chapter[];
		
		@Override
		public String toString()
		{
			StringBuilder strb = new StringBuilder("");
			strb.append(" Name = " + Name);
			strb.append(" NameLen = " + NameLen);
			strb.append(" BookType = " + BookType);
			strb.append(" BookLang = " + BookLang);
			strb.append(" TotalChapters = " + TotalChapters);
			strb.append(" ChapRecLen = " + ChapRecLen + "\n");
			
			for(int i=0; i< Chapter.length; i++)
			{
				strb.append(" Chapter " + (i+1) + " Address = " + Chapter[i].Address + "\n");
				strb.append(" Chapter " + (i+1) + " Name = " + Chapter[i].Name + "\n");
			}
			
			return strb.toString();
		}
	}
	
	class ClsChapter
	{
		String Name, ChapData;
		long Address;
		int TotalSections, NameLen, ChapDataLen;
		ClsSection Section[];
	}
	
	class ClsSection
	{
		String Name, SecData;
		long Address;
		int NameLen, SecDataLen;
	}
	
	final static int BOOKMODE_SHORT = 0;
	
	private byte[][] bookBytes;
	
	/**
	 * Read cursor into the combined byte space; callers pass its current value as the position to
	 * read.
	 */
	long offset = 0;
	/**
	 * Set by LongFileIndex to the index within the chosen row, and read right afterwards by
	 * ReadByte.
	 */
	int longfileoffset=0;
	
	/******************************* Load Functions ***************************************/

	public boolean load_bookfromFiles(ArrayList<InputStream> inStreams)
	{
		try
		{
			int partLength,start=0,counter=0,max=0;

			for(int i=0;i<inStreams.size();i++) {
				InputStream in = inStreams.get(i);
				if(max<in.available())
					max=in.available();
				Log.v("======","Len === "+max);
			}

			// Every row gets the length of the largest stream, so a shorter part leaves zero bytes
			// at the end of its row.
			bookBytes = new byte[inStreams.size()][max];
			for(int i=0;i<inStreams.size();i++) {
				InputStream in = inStreams.get(i);
				partLength=in.available();
				Log.v("======","start === "+start);
				Log.v("======","index === "+partLength);
				// The value from available() is taken as the whole size of the stream; readFully
				// fills that many bytes from index 0 of the row.
				new DataInputStream(in).readFully(bookBytes[counter], 0, partLength);
				in.close();
				counter++;
				start=start+partLength;
			}

			bookInfo.BookType = ReadByte(offset++);
			if(bookInfo.BookType == BOOKMODE_SHORT)
			{
				return load_shortBook();
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		// Returns true also for other book types and after an IOException, so the result does not
		// show whether loading worked.
		return true;
	}
	
	private boolean load_shortBook()
	{
		bookInfo.BookLang = ReadByte(offset++);
		// Turns the signed byte into the range 0..255; for example, -1 becomes 255.
		bookInfo.BookLang = (bookInfo.BookLang < 0 )? 256 + bookInfo.BookLang : bookInfo.BookLang;
		Log.v("======","bookInfo.BookLang === "+bookInfo.BookLang);
		bookInfo.NameLen = ReadInt(offset);
		bookInfo.Name = ReadString(offset, bookInfo.NameLen);
		bookInfo.TotalChapters = ReadInt(offset);
		bookInfo.ChapRecLen = ReadInt(offset);
		bookInfo.Chapter = new ClsChapter[bookInfo.TotalChapters];
		
		for( int c = 0; c < bookInfo.TotalChapters; c++)
		{
			bookInfo.Chapter[c] = new ClsChapter();
			bookInfo.Chapter[c].Address = ReadLong(offset);
			// Each chapter record is ChapRecLen bytes: a 4-byte address, then the name at two
			// bytes per character, so a ChapRecLen of 44 gives a 20-character name.
			bookInfo.Chapter[c].NameLen = bookInfo.ChapRecLen - 4;
			bookInfo.Chapter[c].Name = ReadString(offset, bookInfo.Chapter[c].NameLen/2);
		}
		
		return true;
	}
	
	// assuming load_bookfromFiles has already been called ------------------------------
    private boolean load_ChapterData(int chapter_index)
    {
		offset = (int)(bookInfo.Chapter[chapter_index].Address); 
		// The 4-byte value found at the address is used as a count of characters, so the text
		// spans twice that many bytes.
		bookInfo.Chapter[chapter_index].ChapDataLen = (int) ReadLong(offset);
		bookInfo.Chapter[chapter_index].ChapData = ReadString(offset,bookInfo.Chapter[chapter_index].ChapDataLen);
		return true;
    }
    
    public String getChapterData(int chapter_index)
    {
    	load_ChapterData(chapter_index);
    	return bookInfo.Chapter[chapter_index].ChapData;
    }
	
	/************************* UTIL Functions *************************************/
    private byte ReadByte(long position)
    {
    	int index = LongFileIndex(position);
		return bookBytes[index][longfileoffset];
    }
    
    private int ReadInt(long position)
    {
    	// The cursor moves first, but the bytes are read at the position argument; the byte at
    	// position+1 becomes the high byte, so 0x34 followed by 0x12 gives 0x1234.
    	offset = offset + 2;
		int ret = 0;
		for(long i = position+1; i >= position; i--)
		{
			ret |= (ReadByte(i) & 0xFF);
			if(i-1 >= position) ret = ret<<8;
		}
		return ret;
    }
	
    private long ReadLong(long position)
	{
		offset = offset + 4;
		long ret = 0;
		for(long i = position+3; i >= position; i--)
		{
			ret |= (ReadByte(i) & 0xFF);
			if(i-1 >= position) ret = ret<<8;
		}
		return ret;
	}
    	
    private String ReadString(long startpos, int length)
    {
    	// Characters are UTF-16 little-endian pairs with the low byte first, so 0x41 then 0x00
    	// gives 'A'. Zero characters are dropped, and after an exception the text built so far is
    	// returned.
    	offset = offset + ( length*2);
		long index = startpos;
    	StringBuilder strb = new StringBuilder("");
    	int chrvalue;
    	try
    	{
    		
    		for(int i = 0; i < length; i++)
    		{
    			byte lowByte = ReadByte(index++);
    			byte highByte = ReadByte(index++);
    			chrvalue = 0;
    			chrvalue |= (highByte & 0xFF); chrvalue = chrvalue << 8;
    	    	chrvalue |= (lowByte & 0xFF);

    	    	if(chrvalue != 0) strb.append((char)chrvalue);
    		}
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		return strb.toString();
    }
	
    private int LongFileIndex(long position){
    	int len=0;
    	int prelength=0;
    	for(int i=0;i<bookBytes.length;i++) {
    		len=len+bookBytes[i].length;
    		// Each row counts at its allocated length; with three rows of 1000 bytes, position
    		// 2500 gives row 2 and an in-row offset of 500.
    		if(position<len) {
    			longfileoffset=(int) position-prelength;
    			return i;
    		}
    		prelength = len;
    	}
    	// A position past the end gives row 0 and leaves longfileoffset as the previous call set
    	// it.
    	return 0;
    }
    
    
}
