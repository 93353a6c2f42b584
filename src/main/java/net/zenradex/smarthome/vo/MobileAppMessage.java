/*
 * Models one alarm message that is stored in the database through annotated columns and exchanged
 * as JSON through the SerializedName keys, which the FIELD_ constants repeat. Identity for equals
 * and hashCode comes from mId alone, with null treated as "". The read flag and the chosen capture
 * file are transient, so Gson leaves them out of JSON.
 */
package net.zenradex.smarthome.vo;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stored in the alarm_message table and mapped to JSON through the SerializedName names below.
 * DbUtils keeps it in snbdata.db's cn_drarelin_vo_MobileAppMessage, the table MyApp.getDb's upgrade alters.
 */
@Table("alarm_message")
@com.lidroid.xutils.db.annotation.Table(name = "cn_drarelin_vo_MobileAppMessage")
public class MobileAppMessage {
	
	public static final String FIELD_ID = "id";
	public static final String FIELD_M_ID = "mid";
	public static final String FIELD_CREATE_TIME = "createTime";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_CONTEXT = "context";
	public static final String FIELD_SERVER_ID = "serverId";
	public static final String FIELD_SERVER_NAME = "serverName";
	public static final String FIELD_CAPTURE_FILES = "captureFiles";
	/**
	 * The id is the primary key with AssignType.BY_MYSELF, so the object's own id value is used as
	 * the key. mId is a separate value, and it is the one equals compares.
	 */
	@SerializedName(FIELD_ID)
	@PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
	private String id;
	@SerializedName("mid")
	private String mId = "";
	@SerializedName("context")
	@Column("context")
	private String mContext;
	@SerializedName("serverId")
	@Column("serverId")
	private String mServerId;
	@SerializedName("captureFiles")
	@Column("captureFiles")
	private List<String> mCaptureFiles;
	@SerializedName("serverName")
	@Column("serverName")
	private String mServerName;
	@SerializedName("title")
	@Column("title")
	private String mTitle;
	/**
	 * Defaults to the construction time in milliseconds since the epoch, so a message built
	 * locally has a timestamp before any setter runs.
	 */
	@SerializedName("createTime")
	@Column("createTime")
	private Long mCreateTime = new Date().getTime();
	/** true:已读, false:未读*/
	private transient boolean isRead;
	private transient String captureFile;
	
	@SerializedName("type")
	@Column("type")
	private String mType;
	
	
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setContext(String context) {
		this.mContext = context;
	}
	public String getContext() {
		return mContext;
	}
	
	public void setServerId(String serverId) {
		this.mServerId = serverId;
	}
	public String getServerId() {
		return mServerId;
	}

	public void setCaptureFiles(List<String> captureFiles) {
		this.mCaptureFiles = captureFiles;
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so callers never get null and changes
	 * made to the returned list stay in this object.
	 */
	public List<String> getCaptureFiles() {
		if(mCaptureFiles == null)
			mCaptureFiles = new ArrayList<>();
		return mCaptureFiles;
	}
	public void setServerName(String serverName) {
		this.mServerName = serverName;
	}

	public String getServerName() {
		return mServerName;
	}


	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setCreateTime(Long createTime) {
		this.mCreateTime = createTime;
	}
	public Long getCreateTime() {
		return mCreateTime;
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getDid(){
		return mId;
	}
	
	/**
	 * Falls back to the first capture file only while captureFile is empty. With captureFiles
	 * ["a.jpg","b.jpg"] and no file set, the first call stores and returns "a.jpg", and later
	 * calls keep returning it even if the list changes. Calling setCaptureFile("") lets the next
	 * call pick the list's first entry again.
	 */
	public String getCaptureFile() {
		if(captureFile == null)
			captureFile = "";
		if(getCaptureFiles().size() > 0 && captureFile.equals(""))
			captureFile = getCaptureFiles().get(0);
		return captureFile;
	}

	public void setCaptureFile(String captureFile) {
		this.captureFile = captureFile;
	}

	/**
	 * Two messages whose mId values are null and "" compare equal, while id and every other field
	 * are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof MobileAppMessage) {
			String otherMId = ((MobileAppMessage)o).mId;
			return (mId == null ? "" : mId).equals(otherMId == null ? "" : otherMId);
		}
		return false;
	}
	
	/**
	 * Normalises a null mId to "" in place, so the hash agrees with equals.
	 */
	@Override
	public int hashCode() {
		if(mId == null)
			mId = "";
		return mId.hashCode();
	}
	@Override
	public String toString() {
		return "MobileAppMessage [mId=" + mId + ", mContext=" + mContext + ", mServerId=" + mServerId + ", mCaptureFiles=" + mCaptureFiles + ", mServerName=" + mServerName + ", mTitle=" + mTitle + ", mCreateTime=" + mCreateTime + ", isRead=" + isRead + ", captureFile=" + captureFile + "]";
	}
	
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
}
