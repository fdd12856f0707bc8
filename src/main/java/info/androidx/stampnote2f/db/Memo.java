/*
 * Holds one row of the memo table as a serializable bean: a text key and content, a position,
 * rotation and scale, a picture id, a background id, a tag and a back-row id, plus the row's own
 * _id. MemoDao copies these fields into ContentValues on save and builds a new instance from a
 * cursor on load. A null rowid marks a memo not yet stored, and that is what makes MemoDao.save
 * insert instead of update.
 */
package info.androidx.stampnote2f.db;

import java.io.Serializable;

public class Memo implements Serializable {
	public static final String TABLE_NAME = "memo";
	/**
	 * Each column has a _NAME twin, but the DAO in this document builds its queries only from the
	 * plain COLUMN_ constants; COLUMN_ID_NAME is the one pair whose values differ.
	 */
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TAG_NAME = "tag";
	public static final String COLUMN_TAG = "tag";
	public static final String COLUMN_KEY_NAME = "key";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CURRENTX_NAME = "currentx";
	public static final String COLUMN_CURRENTX = "currentx";
	public static final String COLUMN_CURRENTY_NAME = "currenty";
	public static final String COLUMN_CURRENTY = "currenty";
	public static final String COLUMN_SCALE_NAME = "scale";
	public static final String COLUMN_SCALE = "scale";
	public static final String COLUMN_ROTATE_NAME = "rotate";
	public static final String COLUMN_ROTATE = "rotate";
	public static final String COLUMN_PICID_NAME = "picid";
	public static final String COLUMN_PICID = "picid";
	public static final String COLUMN_BACKID_NAME = "backid";
	public static final String COLUMN_BACKID = "backid";
	public static final String COLUMN_BACKROWID_NAME = "backrowid";
	public static final String COLUMN_BACKROWID = "backrowid";

	public static final String YESNO_YES = "Y";
	public static final String YESNO_NO = "N";
	public static final String YESNO_UN = "U";

	/**
	 * Null until the memo is saved or loaded; ini() leaves it alone, so a reset memo still points
	 * at its row and saving it updates that row.
	 */
	private Long rowid;
	private String key;
	private String content;
	private float currentx;
	private float currenty;
	private int rotate;
	private float scale;
	private Long picid;
	private int backid;
	private String tag;
	private Long backrowid;

	/**
	 * Sets every field, then ini() overwrites most of them, so a new memo ends with empty strings,
	 * picid 0 and scale 0, while rowid and backrowid stay null.
	 */
	public Memo() {
		this.rowid = null;
		this.key = null;
		this.content = null;
		this.currentx = 0;
		this.currenty = 0;
		this.rotate = 0;
		this.scale = 0;
		this.picid = null;
		this.backid = 0;
		this.tag = null;
		this.backrowid = null;

		this.ini();

	}

	public void ini() {

		this.content = "";
		this.key = "";
		this.currentx = 0;
		this.currenty = 0;
		this.rotate = 0;
		this.scale = 0;
		this.picid = 0L;
		this.backid = 0;
		this.tag = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getKey() {
		// Replaces a null key in place, so setKey(null) followed by a save stores an empty string
		// rather than NULL; getContent and getTag do the same.
		if (key == null) {
			key = "";
		}

		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {

		if (this.content == null) {
			this.content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getCurrentx() {
		return currentx;
	}

	public void setCurrentx(float currentx) {
		this.currentx = currentx;
	}

	public float getCurrenty() {
		return currenty;
	}

	public void setCurrenty(float currenty) {
		this.currenty = currenty;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public Long getPicid() {
		return picid;
	}

	public void setPicid(Long picid) {
		this.picid = picid;
	}

	public int getBackid() {
		return backid;
	}

	public void setBackid(int backid) {
		this.backid = backid;
	}

	public String getTag() {
		if (this.tag == null) {
			this.tag = "";
		}
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getBackrowid() {
		// Zero counts as unset: with backrowid 0 and rowid 5 this returns 5, and if rowid is also
		// null the result is null. The null test must come first, since comparing a null Long with
		// 0 unboxes it and throws.
		if (this.backrowid == null || this.backrowid == 0) {
			return this.rowid;
		}
		return backrowid;
	}

	public void setBackrowid(Long backrowid) {
		this.backrowid = backrowid;
	}

	@Override
	public String toString() {
		// Joins key and content with no separator, so key "a" and content "b" give "ab".
		StringBuilder sb = new StringBuilder();
		sb.append(getKey()).append(getContent());
		return sb.toString();
	}

}
