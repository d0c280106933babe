/*
 * Holds book, download and display settings in static fields, so every caller in the process
 * shares one value per field. The fields are package-private, and code in the same package can
 * read or write them directly as well as through the static accessors. Nothing is synchronized or
 * validated: a setter stores whatever it gets. Until a setter runs, numbers read 0, booleans false
 * and strings null.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

public class DataGetSet {
	/**
	 * The same name is used by the isProgressDialog and setProgressDialog accessors further down.
	 */
	static boolean progressDialog;
	static String bookType;
	static String bookNameZip;
	static boolean cancelDownload;
	static boolean memorySelect;
	static int progress;
	static String status;
	static int imgBookHeight;
	static int imgBookWidth;
	static int imgDownloadHeight;
	static int imgDownloadWidth;
	static String bookName;
	/**
	 * This is a long, unlike the int image sizes, so sizes above Integer.MAX_VALUE fit.
	 */
	static long MediBookSize;
	

	 static int TextSize;
	 static boolean ItemAlreadyPurchased;
	 static String BookKey;
	 static String BookLanguage;
	 static String MediaBookNameZip;
	 /**
	  * These media-image accessors come before the fields they use, which Java allows because
	  * method bodies may refer to fields declared later.
	  */
	 public static int getImgMediaBookWidth() {
		return imgMediaBookWidth;
	}
	/**
	 * The qualifier is needed because the parameter shadows the field; without it the parameter
	 * would be assigned to itself and the field would stay 0.
	 */
	public static void setImgMediaBookWidth(int imgMediaBookWidth) {
		DataGetSet.imgMediaBookWidth = imgMediaBookWidth;
	}
	public static int getImgMediaBookHeight() {
		return imgMediaBookHeight;
	}
	public static void setImgMediaBookHeight(int imgMediaBookHeight) {
		DataGetSet.imgMediaBookHeight = imgMediaBookHeight;
	}


	static int imgMediaBookHeight;
	 static int imgMediaBookWidth;
	
	public static int getImgBookWidth() {
		return imgBookWidth;
	}
	public static void setImgBookWidth(int imgBookWidth) {
		DataGetSet.imgBookWidth = imgBookWidth;
	}
	public static int getImgBookHeight() {
		return imgBookHeight;
	}
	public static void setImgBookHeight(int imgBookHeight) {
		DataGetSet.imgBookHeight = imgBookHeight;
	}
	public static int getImgDownloadWidth() {
		return imgDownloadWidth;
	}
	public static void setImgDownloadWidth(int imgDownloadWidth) {
		DataGetSet.imgDownloadWidth = imgDownloadWidth;
	}
	public static int getImgDownloadHeight() {
		return imgDownloadHeight;
	}
	public static void setImgDownloadHeight(int imgDownloadHeight) {
		DataGetSet.imgDownloadHeight = imgDownloadHeight;
	}


	public static String getBookName() {
		return bookName;
	}
	public static void setBookName(String bookName) {
		DataGetSet.bookName = bookName;
	}


	public static boolean isCancelDownload() {
		return cancelDownload;
	}
	public static void setCancelDownload(boolean cancelDownload) {
		DataGetSet.cancelDownload = cancelDownload;
	}

	public static boolean isMemorySelect() {
		return memorySelect;
	}
	/**
	 * The capitalised parameter differs from the field name, so this assignment needs no class
	 * qualifier.
	 */
	public static void setMemorySelect(boolean MemorySelect) {
		memorySelect =MemorySelect;
	}
	public static String getBookType() {
		return bookType;
	}
	public static void setBookType(String bookType) {
		DataGetSet.bookType = bookType;
	}
	public static String getBookNameZip() {
		return bookNameZip;
	}
	public static void setBookNameZip(String bookNameZip) {
		DataGetSet.bookNameZip = bookNameZip;
	}
	public static String getStatus() {
		return status;
	}
	public static void setStatus(String status) {
		DataGetSet.status = status;
	}
	public static int getProgress() {
		return progress;
	}
	/**
	 * Any int is stored as given, including negatives or values above 100.
	 */
	public static void setProgress(int progress) {
		DataGetSet.progress = progress;
	}

	

	 public static int getTextSize() {
			return TextSize;
		}
		/**
		 * The field starts with a capital letter and the parameter does not, so the plain
		 * assignment reaches the field.
		 */
		public static void setTextSize(int textSize) {
			TextSize = textSize;
		}
		
	public static String getBookKey() {
			return BookKey;
		}
		public static void setBookKey(String bookKey) {
			BookKey = bookKey;
		}
	
		public static boolean isItemAlreadyPurchased() {
			return ItemAlreadyPurchased;
		}
		public static void setItemAlreadyPurchased(boolean itemAlreadyPurchased) {
			ItemAlreadyPurchased = itemAlreadyPurchased;
		}

		public static String getBookLanguage() {
			return BookLanguage;
		}
		public static void setBookLanguage(String bookLanguage) {
			BookLanguage = bookLanguage;
		}
		/**
		 * This returns the stored flag only; it does not tell whether a dialog is actually
		 * showing.
		 */
		public static boolean isProgressDialog() {
			return progressDialog;
		}
		public static void setProgressDialog(boolean progressDialog) {
			DataGetSet.progressDialog = progressDialog;
		}
		
		public static String getMediaBookNameZip() {
			return MediaBookNameZip;
		}
		public static void setMediaBookNameZip(String mediaBookNameZip) {
			MediaBookNameZip = mediaBookNameZip;
		}

		/**
		 * The accessor pair keeps the field's own spelling, so callers use the same name for both.
		 */
		public static long getMediBookSize() {
			return MediBookSize;
		}
		public static void setMediBookSize(long mediBookSize) {
			MediBookSize = mediBookSize;
		}
		
}
