/*
 * Holds one daymemo row in memory. The COLUMN_* constants are the SQL column names that
 * DatabaseOpenHelper and DayMemoDao use, and each has a paired *_NAME label that can differ from
 * it. ini fills the text fields with empty strings, and several getters turn null back into an
 * empty string. setHiduke also parses year, month and day into the from fields. toString returns
 * either the title alone or title, content and date joined, depending on a flag.
 */
package info.androidx.stampnote2f.db;

public class DayMemo {
	public static final String TABLE_NAME = "daymemo";

	public static final String COLUMN_ID = "_id";
	/**
	 * The SQL column is COLUMN_ID (_id); the *_NAME values are separate labels, for example
	 * calenid here and date for hiduke.
	 */
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME = "title";
	public static final String COLUMN_CONTENT =  "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";
	public static final String COLUMN_CHECK = "checka";
	public static final String COLUMN_CHECK_NAME = "check";
	public static final String COLUMN_MARK = "mark";
	public static final String COLUMN_MARK_NAME = "mark";
	public static final String COLUMN_MARK2 = "mark2";
	public static final String COLUMN_MARK2_NAME = "mark2";
	public static final String COLUMN_MARKID = "markid";
	public static final String COLUMN_MARKID_NAME = "markid";
	public static final String COLUMN_MARK2ID = "mark2id";
	public static final String COLUMN_MARK2ID_NAME = "mark2id";

	 private Long rowid = null;
	 private String title = null;
	 private String content = null;
	 private String hiduke = null; //  yyyy年mm月dd日
	 private String checka = null;
	 private String mark = null;
	 private String mark2 = null;
	 private String markid = null;
	 private String mark2id = null;
	 private String extetion = null;

	/**
	 * This defaults to false, so toString returns only the title until setTostringLong(true) is
	 * called.
	 */
	private boolean istostringLong;

	public DayMemo(){
		ini();
	}

	 /**
	  * ini resets every text field and the six date numbers, but it leaves rowid and
	  * istostringLong untouched. This matters because DayMemoDao.save inserts only when rowid is
	  * null.
	  */
	 public void ini(){
		title = "";
		content = "";
		hiduke = "";
		checka = "";
		mark = "";
		mark2 = "";
		markid = "";
		mark2id = "";
		extetion = "";
		 //setHiduke 時に set
		 fromy = 0;
		 fromm = 0;
		 fromd = 0;
		toy = 0;
		tom = 0;
		tod = 0;
	}
	
	public Long getRowid() {
		return rowid;
	}

	public void setTostringLong(boolean toStringLong){
		istostringLong = toStringLong;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		// content, hiduke and the mark getters replace null with an empty string, so setValue
		// never stores NULL for them. getTitle, getChecka and getExtetion have no such replacement
		// and return null if it was set.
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

	/**
	 * The argument must not be null, because length() is called on it. Strings of 8 characters or
	 * fewer, including the empty default, leave the from fields unchanged. Otherwise characters
	 * 0–3 give the year, 5–6 the month and 8–9 the day, skipping the separators at positions 4 and
	 * 7. A string of 9 characters, or non-digits in those positions, throws.
	 */
	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
		if(hiduke.length() > 8){
			fromy = Integer.parseInt(hiduke.substring(0,4));
			fromm = Integer.parseInt(hiduke.substring(5,7));
			fromd = Integer.parseInt(hiduke.substring(8,10));
		}
	}

	public String getChecka() {
		return checka;
	}

	public void setChecka(String checka) {
		this.checka = checka;
	}

	public String getMark() {
		if(mark == null){
			mark = "";
		}
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMark2() {
		if(mark2 == null){
			mark2 = "";
		}
		return mark2;
	}

	public void setMark2(String mark2) {
		this.mark2 = mark2;
	}

	public String getMarkid() {
		if(markid == null){
			markid = "";
		}
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public String getMark2id() {
		if(mark2id == null){
			mark2id = "";
		}
		return mark2id;
	}

	public void setMark2id(String mark2id) {
		this.mark2id = mark2id;
	}

	public String getExtetion() {
		return extetion;
	}

	public void setExtetion(String extetion) {
		this.extetion = extetion;
	}

 /**
  * The from fields are filled only by setHiduke or their own setters. The to fields change only
  * through their setters. ini resets all six to 0.
  */
 private int fromy, fromm, fromd;
	private int toy, tom, tod;

public int getFromy() {
		return fromy;
	}

	public void setFromy(int fromy) {
		this.fromy = fromy;
	}

	public int getFromm() {
		return fromm;
	}

	public void setFromm(int fromm) {
		this.fromm = fromm;
	}

	public int getFromd() {
		return fromd;
	}

	public void setFromd(int fromd) {
		this.fromd = fromd;
	}

	public int getToy() {
		return toy;
	}

	public void setToy(int toy) {
		this.toy = toy;
	}

	public int getTom() {
		return tom;
	}

	public void setTom(int tom) {
		this.tom = tom;
	}

	public int getTod() {
		return tod;
	}

	public void setTod(int tod) {
		this.tod = tod;
	}

	@Override
	public String toString() {
    	StringBuilder sb = new StringBuilder();
		// In long mode the three parts are joined with no separator between them.
		if(istostringLong) {
			sb.append(getTitle()).append(getContent()).append(getHiduke());
		}else{
			sb.append(getTitle());
		}
		return sb.toString();
	}

}
