CREATE TABLE schedule (scheduleid INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, number TEXT, message TEXT, name TEXT, isCheck INTEGER);
CREATE TABLE SMSPopup (id INTEGER, address TEXT, person TEXT, date TEXT, body TEXT, type TEXT, counter TEXT, thread_id TEXT, read INTEGER, ContactID TEXT, error_codeString TEXT);
CREATE TABLE ContactImage (AddressId TEXT PRIMARY KEY, ImageName TEXT);
CREATE TABLE SmsLibrary (CategoryId INTEGER, SmsCategory TEXT, ImageName TEXT, SmsQuote TEXT);
