/*
 * Saves app messages through LiteOrm and reads back the 30 newest ones, optionally for a single
 * server.
 */
package net.zenradex.smarthome.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import net.zenradex.smarthome.vo.MobileAppMessage;

public class AlarmMessageDao {

	private LiteOrm liteOrm;

	public AlarmMessageDao(LiteOrm liteOrm) {
		super();
		this.liteOrm = liteOrm;
	}

	public void save(MobileAppMessage msg) {
		liteOrm.save(msg);
	}

	/**
	 * 按创建时间降序查询最近的30条
	 * 
	 * @param serverId
	 * @param page
	 * @return
	 */
	public List<MobileAppMessage> queryByPage(String serverId, int page) {
		QueryBuilder bu = new QueryBuilder(MobileAppMessage.class);
		// An empty serverId skips the filter and returns messages for every server; a null
		// serverId throws.
		if (!serverId.equals("")) {
			bu.where("serverId = ?", serverId);
		}
		// Newest first by createTime, taking rows 0 to 29, so at most 30 rows are returned.
		bu.appendOrderDescBy("createTime").limit(0, 30);
		List<MobileAppMessage> vos = liteOrm.query(bu);
		for (MobileAppMessage vo : vos) {
			vo.getCaptureFile();
		}
		return vos;
	}

}
