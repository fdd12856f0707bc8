/*
 * Holds one row of the memodetail table: the memo it belongs to, a sequence number, a resource id,
 * and a position, rotation and scale. MemoDetailDao deletes by memo by matching memoid against a
 * memo's rowid. A null rowid marks an unsaved detail, which MemoDetailDao inserts instead of
 * updating.
 */
package info.androidx.stampnote2f.db;

import java.io.Serializable;

public class MemoDetail implements Serializable {
		public static final String TABLE_NAME = "memodetail";
		/**
		 * As in Memo, the DAO uses only the plain COLUMN_ constants; COLUMN_ID_NAME here holds the
		 * memoid column name, not the id column's.
		 */
		public static final String COLUMN_ID_NAME = "memoid";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MEMOID_NAME = "memoid";
		public static final String COLUMN_MEMOID = "memoid";
		public static final String COLUMN_SEQ_NAME = "seq";
		public static final String COLUMN_SEQ = "seq";
		public static final String COLUMN_RESID_NAME = "resid";
		public static final String COLUMN_RESID = "resid";
		public static final String COLUMN_CURRENTX_NAME = "currentx";
		public static final String COLUMN_CURRENTX = "currentx";
		public static final String COLUMN_CURRENTY_NAME = "currenty";
		public static final String COLUMN_CURRENTY = "currenty";
		public static final String COLUMN_SCALE_NAME = "scale";
		public static final String COLUMN_SCALE = "scale";
		public static final String COLUMN_ROTATE_NAME = "rotate";
		public static final String COLUMN_ROTATE = "rotate";

		private Long rowid;
		private Long memoid;
		private int seq;
		private int resid;
		private float currentx;
		private float currenty;
		private int rotate;
		private float scale;
		private String hiduke;

		/**
		 * After ini() a new detail has memoid 0, seq 0, resid 0 and scale 1, unlike Memo, whose
		 * default scale is 0; rowid stays null.
		 */
		public MemoDetail() {
			this.rowid = null;
			this.memoid = null;
			this.seq = 0;
			this.resid = 0;
			this.currentx = 0;
			this.currenty = 0;
			this.rotate = 0;
			this.scale = 1;

			this.ini();

		}

		public void ini() {

			this.memoid = 0L;
			this.seq = 0;
			this.resid = 0;
			this.currentx = 0;
			this.currenty = 0;
			this.rotate = 0;
			this.scale = 1;
		}

		public Long getRowid() {
			return rowid;
		}

		public void setRowid(Long rowid) {
			this.rowid = rowid;
		}

		public Long getMemoid() {
			return memoid;
		}

		public void setMemoid(Long memoid) {
			this.memoid = memoid;
		}

		public int getSeq() {
			return seq;
		}

		public void setSeq(int seq) {
			this.seq = seq;
		}

		public int getResid() {
			return resid;
		}

		public void setResid(int resid) {
			this.resid = resid;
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

		@Override
		public String toString() {
			// Returns only the y coordinate as text, for example "12.5" for currenty 12.5f.
			StringBuilder sb = new StringBuilder();
			sb.append(getCurrenty());
			return sb.toString();
		}

	}
