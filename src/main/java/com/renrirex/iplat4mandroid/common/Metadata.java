/*
 * Builds a fixed metadata EiInfo that holds login parameters, sync timestamps set seven days back,
 * sync interval settings and four lookup blocks. The blocks are nextstep (code/name), person
 * (code/name), commonlanguage (name) and commonviews (name). Each block is created by addBlock,
 * given its column meta and then filled by looking it up again with getBlock under the same name,
 * so the two name strings must match. A new object is built on every call, so callers can change
 * it without affecting the others.
 */
package com.renrirex.iplat4mandroid.common;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用元数据
 */
public class Metadata {

	/**
	 * 创建元数据EiInfo
	 */
	public static EiInfo Create() {
		EiInfo info = new EiInfo();
		info.setName("Metadata");
		//登录用户ID
		info.set("parameter.userid", "admin");
		//登录密码
		info.set("parameter.password", "admin");
		//设备ID
		info.set("parameter.deviceid", "android");
		//客户端类型编号
		info.set("parameter.clienttypeid", "android");
		//客户端版本编号
		info.set("parameter.clienidtversion", 1);
		// One instant, seven days before now, is formatted once for each of three keys, so all
		// three carry the same value. HH gives a 24-hour clock; for example, 3 pm is written as
		// 15.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//最近一次任务下载时间设置为7天前
		info.set("last_permission_download", dateFormat.format(calendar.getTime()));
		//最近一次同步时间
		info.set("last_permission_sync_time_key", dateFormat.format(calendar.getTime()));
		info.set("last_report_download_time_key", dateFormat.format(calendar.getTime()));
		
		//是否启用不同同步间隔
		info.set("is_deffrent_sync_time_key", Boolean.TRUE.toString());
		//日常同步间隔
		info.set("normal_sync_interval", 1);
		//晚上同步间隔
		info.set("night_sync_interval", 2);
		
		// 下一步骤的元数据信息

		EiBlockMeta meta = new EiBlockMeta();
		// The block meta declares the columns the rows below fill; each row map uses exactly these
		// keys.
		EiColumn col = new EiColumn("code");
		meta.addMeta(col);
		col = new EiColumn("name");
		meta.addMeta(col);
		info.addBlock("nextstep").addBlockMeta(meta);
		// A fresh map is built for every row, so no row added earlier is changed later, whatever
		// addRow keeps.
		Map<String, String> map;
		map = new HashMap<String, String>();
		map.put("code", "Office-r1");
		map.put("name", "送办公室");
		info.getBlock("nextstep").addRow(map);

		map = new HashMap<String, String>();
		map.put("code", "Leader-r1");
		map.put("name", "阅件");
		info.getBlock("nextstep").addRow(map);

		map = new HashMap<String, String>();
		map.put("code", "Leader-r2");
		map.put("name", "批件");
		info.getBlock("nextstep").addRow(map);

		map = new HashMap<String, String>();
		map.put("code", "Leader-r3");
		map.put("name", "抄报领导");
		info.getBlock("nextstep").addRow(map);

		// 保存前阅接收人的元数据信息
		meta = new EiBlockMeta();
		col = new EiColumn("code");
		meta.addMeta(col);
		col = new EiColumn("name");
		meta.addMeta(col);
		info.addBlock("person").addBlockMeta(meta);

		// Ten person rows follow, each a code paired with a display name, in the order they are
		// added.
		map = new HashMap<String, String>();
		map.put("code", "029550");
		map.put("name", "员工甲  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "046231");
		map.put("name", "员工乙  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "013537");
		map.put("name", "员工丙  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "045300");
		map.put("name", "员工丁  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "029739");
		map.put("name", "员工戊  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "011843");
		map.put("name", "员工己  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "045639");
		map.put("name", "员工庚  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "100047");
		map.put("name", "员工辛  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "047723");
		map.put("name", "员工壬  同志");
		info.getBlock("person").addRow(map);
		map = new HashMap<String, String>();
		map.put("code", "047381");
		map.put("name", "员工癸  同志");
		info.getBlock("person").addRow(map);

		// 前阅意见使用的元数据信息
		meta = new EiBlockMeta();
		col = new EiColumn("name");
		meta.addMeta(col);
		info.addBlock("commonlanguage").addBlockMeta(meta);
		map = new HashMap<String, String>();
		map.put("name", "请");
		info.getBlock("commonlanguage").addRow(map);

		// 前阅时候使用的领导意见数据
		meta = new EiBlockMeta();
		col = new EiColumn("name");
		meta.addMeta(col);
		info.addBlock("commonviews").addBlockMeta(meta);
		map = new HashMap<String, String>();
		map.put("name", "圈阅");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "拟同意");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "同意");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "阅知");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "阅办");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "阅研");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "安排参加");
		info.getBlock("commonviews").addRow(map);
		map = new HashMap<String, String>();
		map.put("name", "修改后报出");
		info.getBlock("commonviews").addRow(map);

		return info;
	}
}
