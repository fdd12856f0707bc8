/*
 * Serializable record for one holiday row: a locale, date text and content, with COLUMN_* names
 * used by DatabaseOpenHelper and HolidayDao. ini sets all three strings to empty. getContent and
 * getHiduke replace null with an empty string, while getLocale returns whatever was set. toString
 * joins locale, content and date with no separator.
 */
package info.androidx.stampnote2f.db;

import java.io.Serializable;

public class Holiday implements Serializable{
	public static final String TABLE_NAME = "holiday";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_LOCALE = "locale";
	public static final String COLUMN_LOCALE_NAME = "locale";
	public static final String COLUMN_CONTENT =  "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";

	 /**
	  * A null rowid marks a holiday that has not been stored yet, and HolidayDao.save inserts in
	  * that case.
	  */
	 private Long rowid = null;
	 private String locale = null;
	 private String content = null;
	 private String hiduke = null; 

	public Holiday(){
		ini();
	}

	 public void ini(){
		locale = "";
		content = "";
		hiduke = "";
	}
	
	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getContent() {
		if(content == null){
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHiduke() {
		if(hiduke == null){
			hiduke = "";
		}
		return hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
	}

	@Override
	public String toString() {
    	StringBuilder sb = new StringBuilder();
		sb.append(getLocale()).append(getContent()).append(getHiduke());
    	return sb.toString();
	}
}
