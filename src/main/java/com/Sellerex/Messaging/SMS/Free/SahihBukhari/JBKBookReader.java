/*
 * Reads a book stored as the binary asset "Sahih_Bukhari_English_Full.jbk": a header with the book
 * name and chapter count, a chapter table, per-chapter section tables, and length-prefixed text
 * blocks. Every field read reopens the asset, skips to an absolute byte offset, reads a fixed
 * number of bytes and closes the stream. Numbers are little-endian and decoded from unsigned byte
 * values. Text comes back either one byte per char or as UTF-16LE. The header getters share the
 * offSet field as scratch. Chapter addresses and per-chapter section counts are cached in fields
 * after their first lookup.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JBKBookReader {

	/**
	 * Initial book-name offset: bytes 0 to 3 hold the book type and the 2-byte name length, so the
	 * name starts at byte 4.
	 */
	int position = 4;
	/**
	 * Scratch offset that each header getter overwrites with the position it reads, so its value
	 * depends on which getter ran last.
	 */
	public int offSet;
	private Context context;
	public int startPosition;
	/**
	 * @uml.property  name="mlength"
	 */
	public int mlength;
	private ArrayList<String> chapterNamesArray;
	ArrayList<Long> chapterAddressesArray;
	/**
	 * @uml.property  name="sectionList"
	 */
	private ArrayList<Integer> SectionList;
	/**
	 * Static, so every instance shares it, and it is replaced by a new stream on every read.
	 */
	public static InputStream fileInStream;

	public JBKBookReader(Context context) {
		this.context = context;
		this.setStartPosition(position);
	}

	/**
	 * If the asset cannot be opened, the stack trace is printed and fileInStream keeps its
	 * earlier, already closed stream.
	 */
	private void LoadFileInStream() {
		AssetManager assets = context.getAssets();

		try {
			fileInStream = assets.open("Sahih_Bukhari_English_Full.jbk");

		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	// ////////////////////////////////////////////////////////////////////////
	/**
	 * @param data_len
	 *            is how long data do you want to read
	 * @param position
	 *            is position offset from beginning of the stream from where you
	 *            want to read
	 * @return the data in char type chunk of character like {'a','b','c',....}
	 */
	private char[] getStreamtoByteArray(long position, long data_len) {
		// The previous read closed the stream, so a fresh one is opened; it starts at byte 0,
		// which makes position an absolute file offset.
		LoadFileInStream();
		byte[] data = new byte[(int) data_len];
		try {
			new DataInputStream(fileInStream).skipBytes((int) position);
			new DataInputStream(fileInStream).readFully(data);
			fileInStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return convertTochar(data);

	}

	/**
	 * Same absolute read as getStreamtoByteArray, but decodes the bytes as UTF-16 text, so
	 * data_len should be an even byte count.
	 */
	public String adnangetStreamtoByteArray(long position, long data_len) {
		// UTF-16 little-endian byte order mark
		byte[] byteOrderMark = new byte[] { (byte) 0xff, (byte) 0xfe };
		String data1 = null;
		LoadFileInStream();
		byte[] data = new byte[(int) data_len];

		try {
			new DataInputStream(fileInStream).skipBytes((int) position);
			new DataInputStream(fileInStream).readFully(data);
			fileInStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			byte[] combineArray = new byte[byteOrderMark.length + data.length];
			System.arraycopy(byteOrderMark, 0, combineArray, 0, byteOrderMark.length);
			System.arraycopy(data, 0, combineArray, byteOrderMark.length, data.length);

			// The prepended FF FE mark makes "utf-16" decode little-endian; for example, data
			// bytes 41 00 42 00 give "AB".
			data1 = new String(combineArray, "utf-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return data1;

	}

	/**
	 * Maps each signed byte to 0..255 (for example, -23 becomes 233) and appends one extra 0 char,
	 * so the result is one longer than the input.
	 */
	private char[] convertTochar(byte[] mByteArray) {
		char[] tempArray = new char[mByteArray.length + 1];
		int i;
		for (i = 0; i < mByteArray.length; i++) {
			tempArray[i] = (char) ((mByteArray[i] < 0) ? mByteArray[i] + 256
					: mByteArray[i]);
		}
		tempArray[i] = 0;
		return tempArray;
	}

	// ///////////////////////////Sahih Al
	// Bukhari/////////////////////////////////
	public char getBookType() {
		// Byte 0 of the file; getChapterAddresses compares it with 0x00 to pick where the chapter
		// table starts.
		return getStreamtoByteArray(0, 1)[0];

	}

	public int getBookNamelength() {
		// Bytes 2 and 3 hold the name length in UTF-16 units; doubling gives bytes. For example,
		// {0x0A, 0x00} gives 10 units, or 20 bytes.
		char[] b = getStreamtoByteArray(2, 2);
		return getIntegerFrombyteArray(b) * 2;
	}

	public String getBookName() {
		int startPos = getStartPosition();
		return adnangetStreamtoByteArray(startPos, getBookNamelength());
	}

	public int getTotalChapter() {
		// Three 2-byte fields follow the name: the chapter count here, then the chapter record
		// length (+2), then the section record length (+4).
		setOffSet(getBookNamelength() + getStartPosition());
		char[] b = getStreamtoByteArray(getOffSet(), 2);
		return getIntegerFrombyteArray(b);
	}

	public int getChapterRecLen() {

		setOffSet((getBookNamelength() + getStartPosition()) + 2);
		char[] b = getStreamtoByteArray(getOffSet(), 2);
		return getIntegerFrombyteArray(b);

	}

	private int getSectionRec() {
		setOffSet(((getBookNamelength() + getStartPosition()) + (2 + 2)));
		char[] b = getStreamtoByteArray(getOffSet(), 2);

		return getIntegerFrombyteArray(b);

	}

	public ArrayList<String> getChaptersName() {
		int booknameLen = getBookNamelength();
		// getTotalChapter and getChapterRecLen below overwrite offSet. Inside the loop getOffSet()
		// is start + name length + 2, and the +8 is counted from there.
		setOffSet(((getStartPosition() + booknameLen) + (2 + 2 + 2)));
		int totalChapter = this.getTotalChapter();

		ArrayList<String> nameList = new ArrayList<String>();

		int chapterCount = 1;
		int chapterLen = this.getChapterRecLen();
		for (; chapterCount < (totalChapter + 1); chapterCount++) {

			// For example, with start 4, a 20-byte name and chapterLen 100: getOffSet() is 26, so
			// chapter 1's name is read at 34 for 94 bytes and chapter 2's name at 134.
			int startPoint = getOffSet() + (chapterCount - 1) * chapterLen;
			String name = adnangetStreamtoByteArray(startPoint + 8,
					chapterLen - 6);

			nameList.add(name);
		}

		return nameList;
	}

	/**
	 * 
	 * @return ArrayList<long> for addresses of Chapters
	 */
	public ArrayList<Long> getChapterAddresses() {

		int totalChapter = getTotalChapter();
		// With book type 0 the chapter table starts 2 bytes earlier, right after the chapter
		// record length field.
		if (getBookType() == 0x00)
			offSet = ((getStartPosition() + getBookNamelength()) + (2 + 2));

		else
			offSet = ((getStartPosition() + getBookNamelength()) + (2 + 2 + 2));

		// Captured before getChapterRecLen overwrites offSet.
		int offset = this.getOffSet();
		int chprec = this.getChapterRecLen();
		ArrayList<Long> addList = new ArrayList<Long>();

		int chapterCount = 1;
		for (; chapterCount < (totalChapter + 1); chapterCount++) {

			// The first 4 bytes of each chapter record hold that chapter's absolute address.
			int startPoint = offset + (chapterCount - 1) * chprec;
			char[] b = this.getStreamtoByteArray(startPoint, 4);
			long address = this.getvalueInLong(b);
			addList.add(address);

		}

		setChapterAddressesArray(addList);
		return addList;
	}

	/**
	 * chapterNum is a zero-based index; the address list is read from the file only while the
	 * cache field is still null.
	 */
	private Long getSingleChapterAdd(int chapterNum) {
		ArrayList<Long> addList = this.getChapterAddressesArray();
		if (addList == null) {
			this.getChapterAddresses();
			addList = this.getChapterAddressesArray();
		}
		return addList.get(chapterNum);

	}

	// //////////////////////////////////////////////////////////////////////
	/*
	 * sections
	 */
	/**
	 * @return  the sectionList
	 * @uml.property  name="sectionList"
	 */
	public ArrayList<Integer> getSectionList() {
		return SectionList;
	}

	/**
	 * @param sectionList  the sectionList to set
	 * @uml.property  name="sectionList"
	 */
	public void setSectionList(ArrayList<Integer> sectionList) {
		SectionList = sectionList;
	}

	private ArrayList<Integer> getTotalSections() {
		int totalChap = getTotalChapter();
		ArrayList<Long> list = getChapterAddresses();
		ArrayList<Integer> addList = new ArrayList<Integer>();
		for (int i = 0; i < totalChap; i++) {

			long startpoint = list.get(i);
			// The first 2 bytes at a chapter's address hold its section count.
			char[] b = getStreamtoByteArray(startpoint, 2);
			addList.add(getIntegerFrombyteArray(b));
		}
		setSectionList(addList);
		return addList;

	}

	/**
	 * Section counts are read for all chapters on the first call, then served from SectionList;
	 * chapterNum is zero-based.
	 */
	public int getSectionForChapter(int chapterNum) {
		ArrayList<Integer> totalList = getSectionList();
		if (totalList == null) {
			getTotalSections();
			totalList = getSectionList();
		}
		return totalList.get(chapterNum);

	}

	public ArrayList<String> getSectionName(int chapterNum) {
		ArrayList<String> secNamelist = new ArrayList<String>();
		long chaptAddress = getSingleChapterAdd(chapterNum);
		int totalsec = this.getSectionForChapter(chapterNum);
		int sectionLeng = getSectionRec();

		int i = 1;
		for (; i < (totalsec + 1); i++) {
			// Section records follow one another from the chapter address; within a record the
			// name starts at +6, after the 2-byte field and the 4-byte data address.
			long startPoint = chaptAddress + (i - 1) * sectionLeng;
			String name = adnangetStreamtoByteArray(startPoint + 6,
					sectionLeng - 4);
			secNamelist.add(name);
		}
		this.getSecAddresses(chapterNum);
		this.getSecDataLength(chapterNum);
		return secNamelist;

	}

	private ArrayList<Integer> getSecAddresses(int chapterNum) {
		ArrayList<Integer> addressList = new ArrayList<Integer>();
		long chaptAddress = getSingleChapterAdd(chapterNum);
		int totalsec = this.getSectionForChapter(chapterNum);
		int sectionLeng = getSectionRec();

		int i = 1;
		for (; i < (totalsec + 1); i++) {
			long startPoint = chaptAddress + (i - 1) * sectionLeng;
			// Bytes 2 to 5 of each section record hold the absolute address of that section's text
			// block.
			char[] b = getStreamtoByteArray(startPoint + 2, 4);
			addressList.add((int) this.getvalueInLong(b));
		}
		return addressList;
	}

	public ArrayList<Integer> getSecDataLength(int chap) {
		ArrayList<Integer> lengthList = new ArrayList<Integer>();
		ArrayList<Integer> secAddressList = this.getSecAddresses(chap);
		int totalSec = secAddressList.size();
		for (int i = 0; i < totalSec; i++) {
			int startPoint = secAddressList.get(i);
			// A text block starts with a 4-byte length in UTF-16 units; doubling it gives the byte
			// count of the text that follows at +4.
			char[] b = this.getStreamtoByteArray(startPoint, 4);
			lengthList.add((int) this.getvalueInLong(b) * 2);
		}

		return lengthList;
	}

	public ArrayList<Integer> getDataLengthForShort(int chap) {
		ArrayList<Integer> lengthList = new ArrayList<Integer>();
		ArrayList<Long> chapAddressList = this.getChapterAddresses();
		int totalChapters = chapAddressList.size();
		for (int i = 0; i < totalChapters; i++) {
			long startPoint = chapAddressList.get(i);
			// Chapter-level counterpart of getSecDataLength: each chapter address is treated as a
			// text block's 4-byte length prefix.
			char[] b = this.getStreamtoByteArray(startPoint, 4);
			lengthList.add((int) this.getvalueInLong(b) * 2);
		}
		return lengthList;
	}

	public String getChapDataforShort(int Chapter) {

		ArrayList<Long> addressList = this.getChapterAddresses();
		ArrayList<Integer> secDataLen = this.getDataLengthForShort(Chapter);
		long add = addressList.get(Chapter);
		int len = secDataLen.get(Chapter);
		// The text is read one byte per char, so UTF-16 text comes back with a 0 char after each
		// ASCII character; adnangetChapDataforShort decodes it properly.
		char[] b = this.getStreamtoByteArray(add + 4, len);
		return getStringFrombyteArray(b);
	}

	public String adnangetChapDataforShort(int Chapter) {

		ArrayList<Long> addressList = this.getChapterAddresses();
		ArrayList<Integer> secDataLen = this.getDataLengthForShort(Chapter);
		long add = addressList.get(Chapter);
		int len = secDataLen.get(Chapter);

		return adnangetStreamtoByteArray(add + 4, len);
	}

	public String getSecData(int Chapter, int secNum) {

		ArrayList<Integer> addressList = this.getSecAddresses(Chapter);
		ArrayList<Integer> secDataLen = this.getSecDataLength(Chapter);
		int add = addressList.get(secNum);
		int len = secDataLen.get(secNum);
		// Skips the 4-byte length prefix; len is already in bytes.
		char[] b = this.getStreamtoByteArray(add + 4, len);
		return this.getStringFrombyteArray(b);
	}

	public String adnangetSecData(int Chapter, int secNum) {

		ArrayList<Integer> addressList = this.getSecAddresses(Chapter);
		ArrayList<Integer> secDataLen = this.getSecDataLength(Chapter);
		int add = addressList.get(secNum);
		int len = secDataLen.get(secNum);

		return adnangetStreamtoByteArray(add + 4, len);
	}

	/********************************************************************************************/

	private String getStringFrombyteArray(char[] inputArray) {
		String text = "";
		int i = 0;
		for (; i < inputArray.length; i++) {
			// Appends every char, including the 0 that convertTochar adds at the end.
			text = text + inputArray[i];
		}
		return text;

	}

	private int getIntegerFrombyteArray(char[] inputArray) {
		// Little-endian 16-bit value: for example, {0x10, 0x02} gives 0x02 << 8 + 0x10 = 528. Only
		// the first two elements are used.
		int value = inputArray[1];
		value = value << 8;
		value = value + inputArray[0];
		return value;

	}

	private long getvalueInLong(char[] inputArray) {
		long value = 0;
		int i = 0;
		for (; i < inputArray.length; i++) {
			// Byte i is shifted by 8*i, so {0x34, 0x12, 0, 0} gives 0x1234 = 4660; the trailing 0
			// from convertTochar adds nothing.
			long byteValue = 0xFF & inputArray[i];
			value += (byteValue << (8 * i));
		}
		return value;

	}

	/**
	 * @return  the chapterAddressesArray
	 * @uml.property  name="chapterAddressesArray"
	 */
	public ArrayList<Long> getChapterAddressesArray() {
		return chapterAddressesArray;
	}

	/**
	 * @param chapterAddressesArray  the chapterAddressesArray to set
	 * @uml.property  name="chapterAddressesArray"
	 */
	public void setChapterAddressesArray(ArrayList<Long> chapterAddressesArray) {
		this.chapterAddressesArray = chapterAddressesArray;
	}

	/**
	 * @return  the chapterNamesArray
	 * @uml.property  name="chapterNamesArray"
	 */
	public ArrayList<String> getChapterNamesArray() {
		return chapterNamesArray;
	}

	/**
	 * @param chapterNamesArray  the chapterNamesArray to set
	 * @uml.property  name="chapterNamesArray"
	 */
	public void setChapterNamesArray(ArrayList<String> chapterNamesArray) {
		this.chapterNamesArray = chapterNamesArray;
	}

	/**
	 * @return  the startPosition
	 * @uml.property  name="startPosition"
	 */
	public int getStartPosition() {
		return startPosition;
	}

	/**
	 * @param startPosition  the startPosition to set
	 * @uml.property  name="startPosition"
	 */
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	/**
	 * @return  the length
	 * @uml.property  name="mlength"
	 */
	public int getLength() {
		return mlength;
	}

	/**
	 * @param length  the length to set
	 * @uml.property  name="mlength"
	 */
	public void setLength(int length) {
		this.mlength = length;
	}

	/**
	 * @return  the offSet
	 * @uml.property  name="offSet"
	 */
	public int getOffSet() {
		return offSet;
	}

	/**
	 * @param offSet  the offSet to set
	 * @uml.property  name="offSet"
	 */
	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}

}
