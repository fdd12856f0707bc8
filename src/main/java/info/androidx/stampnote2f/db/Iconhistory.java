/*
 * Serializable record for one iconhistory row: a mark id, a numeric date stored as an integer
 * column, and a mode. All three fields are given defaults by ini, and the getters restore those
 * defaults when a field is null. hidukei defaults to -1 in the initializer, in ini and in the
 * getter. toString appends the number directly after markid, so the defaults produce "-1".
 */
package info.androidx.stampnote2f.db;

import java.io.Serializable;

public class Iconhistory implements Serializable{
	public static final String TABLE_NAME = "iconhistory";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_MARKID = "markid";
	public static final String COLUMN_MARKID_NAME = "markid";
	public static final String COLUMN_HIDUKEI =  "hidukei";
	public static final String COLUMN_HIDUKEI_NAME = "datei";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_MODE_NAME = "mode";

	 private Long rowid = null;
	 private String markid = null;
	 /**
	  * hidukei is a boxed Long so setHidukei accepts null. getHidukei swaps null for -1 before
	  * unboxing to long, which avoids a NullPointerException.
	  */
	 private Long hidukei = -1L;
	 private String mode = null;

	public Iconhistory(){
		ini();
	}

	 public void ini(){
		markid = "";
		hidukei = -1L;
		mode = "";
	}
	
	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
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

	public long getHidukei() {
		if(hidukei == null){
			hidukei = -1L;
		}
		return hidukei;
	}

	public void setHidukei(Long hidukei) {
		this.hidukei = hidukei;
	}

	public String getMode() {
		if(mode == null){
			mode = "";
		}
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
    	StringBuilder sb = new StringBuilder();
		sb.append(getMarkid()).append(getHidukei());
    	return sb.toString();
	}

}
